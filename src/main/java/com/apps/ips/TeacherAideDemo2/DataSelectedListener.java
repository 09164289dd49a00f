/*
 * Callback taking an ObservableScrollView sender plus new and old x, y.
 */
package com.apps.ips.TeacherAideDemo2;

public interface DataSelectedListener {
void onDateSelected(ObservableScrollView sender, int x, int y, int old_x, int old_y);
}
