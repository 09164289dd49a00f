package com.apps.ips.TeacherAideDemo2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class IndividualStudentInfo extends android.support.v7.app.AppCompatActivity {
	int droppedCount;
	String decimalSeparator;
	int studentId;
	String categorySummaryText;
	int screenWidth;
	int screenHeight;
	int gradeInfoLength;
	boolean gradeScaleOption;
	boolean equalPercentsOption;
	boolean listOrPointsOption;
	boolean showCategoryOption;
	TextView finalGradeView;
	boolean noneCategoryAssignmentsOption;
	int classSelected;
	int monthId;
	int dayId;
	int assignmentLength;
	int displayIndex;
	String overallText;
	String orientationOption;
	String modeText;
	boolean optionSet;

	/**
	 * Shows at most one decimal and drops a trailing zero: 87.26 gives "87.3" and 90.0 gives "90".
	 */
	DecimalFormat dayNumberFormat = new DecimalFormat("#.#");

	final int columnCount;
	int currentIndex;
	String noteText;
	int[] droppedIndexes;
	String[] doneLateSymbols;
	int[] doneLatePercents;
	final String[] categoryLabels;
	float[] categoryWeightPercent;
	float[] categoryTotals;
	float[] categoryEarnedTotals;
	float averageGrade;
	String[] categoryScoreDetails;
	String[] gradeLetters;
	int[] gradeLimits;
	float[] gradePercents;
	String[][] gradeValues;
	String[][] commentValues;
	String[] assignmentNameData;
	float[] maxScore;
	String[] assignmentTypes;
	String[] assignmentCategories;
	String[] categoryNames;
	String[] categoryWeights;
	boolean[] dropLowestGradeOptions;
	TextView[] singleScoreTextViews;
	TextView[] singleCommentTextViews;
	TextView[] headerTextViews;
	TextView[] subtotalTextViews;
	TextView[] subTotalLabelTextViews;
	boolean[] myDays;

	// Moves the header image at half the scroll speed and fades it out.
	private class HeaderScrollListener implements
			ViewTreeObserver.OnScrollChangedListener {
		private int maxScroll;

		public HeaderScrollListener() {
			maxScroll = headerOffset;
		}

		@Override
		public void onScrollChanged() {
			int scrollY = mainScroll.getScrollY();
			// Scroll is clamped to 0..maxScroll, so overscroll neither pushes the image down nor
			// drives alpha outside 0..1. With maxScroll 200 and scroll 100, the image moves 50 and
			// alpha is 0.5.
			scrollY = Math.max(scrollY, 0);
			scrollY = Math.min(scrollY, maxScroll);
			headerImage.setTranslationY(scrollY / 2);

			float alpha = (float) scrollY / (float) maxScroll;
			headerImage.setAlpha(1f - alpha);
		}

	}

	/**
	 * Recomputes averageGrade and builds overallText. The text view is touched only when
	 * displayGrade is true.
	 */
	public void updateSummary(boolean displayGrade) {
		GradeCalculator gc = new GradeCalculator();
		averageGrade = gc.calculateGrade(this, classSelected, monthId, dayId,
				studentId);

		String scoreDetail = "";
		if (gradeScaleOption) {
			// Letter lookup: index 0 is the top band (at or above gradeLimits[0]), and band i
			// covers gradeLimits[i] up to but not including gradeLimits[i-1]. This needs at least
			// 30 limits in descending order; with limits 90 and 80, an 85 gets gradeLetters[1]. An
			// average below every limit leaves scoreDetail empty.
			if (averageGrade >= gradeLimits[0]) {
				scoreDetail = gradeLetters[0];
				overallText = getString(R.string.OverGradesText)
						+ formatScoreBoxed(averageGrade) + "%  "
						+ gradeLetters[0];
			}
			for (int i = 1; i < 30; i++) {
				if (averageGrade >= gradeLimits[i]
						&& averageGrade < gradeLimits[i - 1]) {
					scoreDetail = gradeLetters[i];
					overallText = getString(R.string.OverGradesText)
							+ formatScoreBoxed(averageGrade) + "% "
							+ gradeLetters[i];
				}
			}
		}

		if (noneCategoryAssignmentsOption) {
			if (listOrPointsOption || equalPercentsOption) {
				// An average of -1 means no grade is available, so it is not printed as a
				// percentage.
				if (averageGrade == -1) {
					overallText = getString(R.string.NoGradeAvailable);
				} else {
					overallText = scoreDetail + " "
							+ formatScoreBoxed(averageGrade) + "%";
				}
			} else {
				float[] totals = gc.getPointTotals(this, classSelected, monthId,
						dayId, studentId);
				// A zero possible-points total means there is nothing to show as a score.
				if (totals[1] == 0) {
					overallText = getString(R.string.NoGradeAvailable);
				} else {
					overallText = scoreDetail + " "
							+ formatScoreBoxed(averageGrade) + "%  "
							+ formatScoreBoxed(totals[0]) + "/"
							+ formatScoreBoxed(totals[1]);
				}
			}
		} else {
			overallText = getString(R.string.AssignmentsText);
		}

		if (displayGrade) {
			finalGradeView.setText(overallText);
		}
	}

	public void showStatusDialog(final int i, final int j) {
		final String[] items = { doneLateSymbols[0], doneLateSymbols[1],
				doneLateSymbols[2] };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.SelectAssignmentGrade)
				+ assignmentNameData[i]);

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// The visible label comes from doneLateSymbols, but the fixed codes "Y", "LATE"
				// and "INC" are what get stored. If two symbols are equal, the later match wins.
				if (items[item].equals(doneLateSymbols[0])) {
					gradeValues[studentId][i] = "Y";

				}
				if (items[item].equals(doneLateSymbols[1])) {
					gradeValues[studentId][i] = "LATE";
				}
				if (items[item].equals(doneLateSymbols[2])) {
					gradeValues[studentId][i] = "INC";
				}

				// The grade is stored and saved first, then the summary, the per-category or flat
				// score views, and the buckets and histogram are rebuilt from it.
				saveStudent();

				updateSummary(true);

				if (showCategoryOption) {
					recalculateWeighted(true);
				} else {
					refreshScoreViews(true);
				}
				countGradeBuckets();
				updateHistogram();

			}
		});

		builder.show();

	}

	// Displays a confirmation dialog; the positive button emails the
	// combined report.
	public void showEmailDialog(String emailType) {
		String emailButtonLabel = getString(R.string.SelectEmailAppHeader);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.CombinedReportsEmailHeader));

		builder.setPositiveButton(emailButtonLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// myDays must hold at least gradeInfoLength + 2 entries. Everything is
						// cleared and only index 0 is set before the report is built.
						for (int i = 0; i < gradeInfoLength + 2; i++) {
							myDays[i] = false;
						}

						myDays[0] = true;
						generateReport("emailArchive", true);

					}
				});

		builder.show();
	}

	/**
	 * Rebuilds per-category weights, earned totals, dropped scores and subtotal and header text.
	 * With update false it only recomputes the values, without touching views.
	 */
	public void recalculateWeighted(boolean update) {

		categorySummaryText = "";
		displayIndex = -1;

		int graded = 0;
		float totalPoints = 0;
		float tempPointsEarned = 0;

		// Starts above any real ratio, so the first graded score in a category, even a full 100%,
		// becomes the drop candidate. Later scores replace it only when strictly lower, so on a
		// tie the earlier assignment stays the one dropped.
		float categoryLowGrade = (float) 1.1;
		int categoryLabelIndex = 0;

		if (listOrPointsOption) {
			// Weighted mode: each category's typed weight is scaled over only the categories that
			// have graded points. Weights 40, 20 and 40 with the third ungraded give 66.7% and
			// 33.3%. A weight that does not parse is left out of the total.
			for (int j = 0; j < 10; j++) {
				graded = 0;

				categoryTotals[j] = 0;
				if (!categoryNames[j].equals(getString(R.string.defaultCategory))
						& !categoryNames[j].equals("")
						& !categoryNames[j].equals("null")) {

					for (int i = 0; i < assignmentLength; i++) {
						if (assignmentCategories[i].equals(categoryNames[j])) {
							if (!gradeValues[studentId][i].equals("")
									&& !gradeValues[studentId][i].equals("EX")) {
								graded++;
								categoryTotals[j] = categoryTotals[j]
										+ maxScore[i];
							}
						}
					}
				}
				if (categoryTotals[j] != 0) {
					try {
						totalPoints = totalPoints
								+ Float.parseFloat(categoryWeights[j].trim());
					} catch (NumberFormatException ex) {
					}
				}
			}

			for (int j = 0; j < 10; j++) {
				if (categoryTotals[j] != 0) {
					try {
						categoryWeightPercent[j] = 100
								* Float.parseFloat(categoryWeights[j].trim())
								/ totalPoints;
					} catch (NumberFormatException ex) {
					}
				}
			}

			// Reset because totalPoints has held weights, not points, up to here; the drop step
			// below subtracts points from it.
			totalPoints = 0;
		} else {
			// Points mode: a category's share equals its graded maximum points over all graded
			// maximum points, so 30 of 120 points gives 25%.
			for (int j = 0; j < 10; j++) {
				graded = 0;

				categoryTotals[j] = 0;

				if (!categoryNames[j].equals(getString(R.string.defaultCategory))
						& !categoryNames[j].equals("")
						& !categoryNames[j].equals("null")) {

					for (int i = 0; i < assignmentLength; i++) {
						if (assignmentCategories[i].equals(categoryNames[j])) {
							if (!gradeValues[studentId][i].equals("")
									&& !gradeValues[studentId][i].equals("EX")) {
								graded++;
								categoryTotals[j] = categoryTotals[j]
										+ maxScore[i];
								totalPoints = totalPoints + maxScore[i];
							}
						}
					}
				}
			}
			for (int j = 0; j < 10; j++) {
				if (categoryTotals[j] != 0) {
					categoryWeightPercent[j] = 100 * categoryTotals[j]
							/ totalPoints;
				}
			}
		}

		droppedCount = 0;
		int droppedDisplayIndex = 0;
		// We've got the % of points each category accounts for. Now determine
		// actual scores.
		categoryLabelIndex = 0;
		for (int j = 0; j < 10; j++) {

			// add up grades for each assignment
			if (!categoryNames[j].equals(getString(R.string.defaultCategory))
					|| !categoryNames[j].equals("")
					|| !categoryNames[j].equals("null")) {

				int lowIndex = -1;

				categoryEarnedTotals[j] = 0;
				tempPointsEarned = 0;
				float droppedPoints = 0;
				float droppedMaxScore = 0;

				categoryLowGrade = (float) 1.1;
				graded = 0;

				for (int i = 0; i < assignmentLength; i++) {

					if (assignmentCategories[i].equals(categoryNames[j])) {

						if (!gradeValues[studentId][i].equals("")
								&& !gradeValues[studentId][i].equals("EX")) {
							graded++;
						}
						// displayIndex counts every assignment in category order, including blank
						// and exempt ones, so singleScoreTextViews and singleCommentTextViews must
						// be laid out in that same grouped order. If a value fails to parse, the
						// counter has still moved on.
						displayIndex++;
						if (gradeValues[studentId][i].equals("MI")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.MissingValue)
												+ "\n"
												+ "0/"
												+ formatScore(maxScore[i]));
							}
							// A zero for missing work is the lowest possible ratio. The "> 0" test
							// keeps the first zero found, so later zeros in the same category do
							// not replace it.
							if (dropLowestGradeOptions[j]
									&& (categoryLowGrade > 0)) {
								droppedPoints = 0;
								droppedMaxScore = maxScore[i];
								categoryLowGrade = droppedPoints
										/ droppedMaxScore;
								droppedDisplayIndex = displayIndex;
								lowIndex = i;
							}

						} else if (gradeValues[studentId][i].equals("ABSENT")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.AbsentValue)
												+ "\n"
												+ "0/"
												+ formatScore(maxScore[i]));
							}

							if (dropLowestGradeOptions[j]
									&& (categoryLowGrade > 0)) {
								droppedPoints = 0;
								droppedMaxScore = maxScore[i];
								categoryLowGrade = droppedPoints
										/ droppedMaxScore;
								droppedDisplayIndex = displayIndex;
								lowIndex = i;

							}

						} else if (gradeValues[studentId][i].equals("")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.NoGradeText));
							}
						}

						else if (gradeValues[studentId][i].equals("EX")) {
							if (update) {
								singleScoreTextViews[displayIndex]
										.setText(getString(R.string.ExemptValue));
							}
						} else {

							if (assignmentTypes[i].equals("Y/MI/LATE")) {
								if (gradeValues[studentId][i].equals("INC")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[2]
														+ "\n"
														+ formatScore(maxScore[i]
																* doneLatePercents[2] / 100)
														+ "/"
														+ formatScore(maxScore[i]));
									}
									// doneLatePercents is a percent of maxScore: "LATE" at 80 on a
									// 10-point task earns 8.
									tempPointsEarned = tempPointsEarned
											+ (maxScore[i]
													* doneLatePercents[2] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[2] / 100f < categoryLowGrade)) {
										droppedPoints = maxScore[i]
												* doneLatePercents[2] / 100;
										droppedMaxScore = maxScore[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								} else if (gradeValues[studentId][i].equals("Y")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[0]
														+ "\n"
														+ formatScore(maxScore[i]
																* doneLatePercents[0] / 100)
														+ "/"
														+ formatScore(maxScore[i]));
									}
									tempPointsEarned = tempPointsEarned
											+ (maxScore[i]
													* doneLatePercents[0] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[0] / 100f < categoryLowGrade)) {
										droppedPoints = maxScore[i]
												* doneLatePercents[0] / 100;
										droppedMaxScore = maxScore[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								} else if (gradeValues[studentId][i]
										.equals("LATE")) {
									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(doneLateSymbols[1]
														+ "\n"
														+ formatScore(maxScore[i]
																* doneLatePercents[1] / 100)
														+ "/"
														+ formatScore(maxScore[i]));
									}
									tempPointsEarned = tempPointsEarned
											+ (maxScore[i]
													* doneLatePercents[1] / 100);
									if (dropLowestGradeOptions[j]
											&& (doneLatePercents[1] / 100f < categoryLowGrade)) {
										droppedPoints = maxScore[i]
												* doneLatePercents[1] / 100;
										droppedMaxScore = maxScore[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}
								}
							}

							if (assignmentTypes[i].equals("Points")) {
								try {

									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(formatNumber(gradeValues[studentId][i]
														.trim())
														+ "/"
														+ formatNumber(maxScore[i]
																+ ""));
									}

									tempPointsEarned = tempPointsEarned
											+ Float.parseFloat(gradeValues[studentId][i]
													.trim());

									if (dropLowestGradeOptions[j]
											&& ((Float.parseFloat(gradeValues[studentId][i]
													.trim()) / maxScore[i]) < categoryLowGrade)) {
										droppedPoints = Float
												.parseFloat(gradeValues[studentId][i]
														.trim());
										droppedMaxScore = maxScore[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}

								} catch (Exception e) {
									// No need to handle here.
								}
							}

							// The stored value is a percent of maxScore, so 85 on a 20-point
							// assignment earns 17.
							if (assignmentTypes[i].equals("Percent")) {
								try {
									tempPointsEarned = tempPointsEarned
											+ (Float.parseFloat(gradeValues[studentId][i]
													.trim()) * maxScore[i] / 100);

									if (update) {
										singleScoreTextViews[displayIndex]
												.setText(dayNumberFormat
														.format(Float
																.parseFloat(gradeValues[studentId][i]
																		.trim()))
														+ "%\n"
														+ formatScore(Float
																.parseFloat(gradeValues[studentId][i]
																		.trim())
																* maxScore[i]
																/ 100)
														+ "/"
														+ formatScore(maxScore[i]));
									}

									if (dropLowestGradeOptions[j]
											&& ((Float.parseFloat(gradeValues[studentId][i]
													.trim()) / 100) < categoryLowGrade)) {
										float percentValue = Float
												.parseFloat(gradeValues[studentId][i]
														.trim());
										droppedPoints = maxScore[i] * percentValue
												/ 100;
										droppedMaxScore = maxScore[i];
										categoryLowGrade = droppedPoints
												/ droppedMaxScore;
										droppedDisplayIndex = displayIndex;
										lowIndex = i;
									}

								} catch (Exception e) {
									// No need to handle here.
								}
							}

							if (assignmentTypes[i].equals("Grade")) {

								// The entered letter is matched against the 30-entry grade table.
								// A letter not in the table earns nothing and is never a drop
								// candidate.
								for (int k = 0; k < 30; k++) {
									if (gradeValues[studentId][i]
											.equals(gradeLetters[k])) {
										if (update) {
											singleScoreTextViews[displayIndex]
													.setText(gradeValues[studentId][i]
															+ "\n"
															+ formatScore(maxScore[i]
																	* gradePercents[k] / 100)
															+ "/"
															+ formatScore(maxScore[i]));
										}
										tempPointsEarned = tempPointsEarned
												+ (maxScore[i] * gradePercents[k] / 100);

										if (dropLowestGradeOptions[j]
												&& (gradePercents[k] / 100 < categoryLowGrade)) {
											droppedPoints = maxScore[i]
													* gradePercents[k] / 100;
											droppedMaxScore = maxScore[i];
											droppedDisplayIndex = displayIndex;
											categoryLowGrade = droppedPoints
													/ droppedMaxScore;
											lowIndex = i;
										}
									}
								}
							}
						}

						if (update) {
							singleCommentTextViews[displayIndex]
									.setText(commentValues[studentId][i]);
							if (commentValues[studentId][i].equals("")) {
								singleCommentTextViews[displayIndex]
										.setVisibility(View.GONE);
							} else {
								singleCommentTextViews[displayIndex]
										.setVisibility(View.VISIBLE);
							}
						}

					}

				}

				// If a score is to be dropped because it is the lowest in the
				// category
				if (dropLowestGradeOptions[j] && graded > 1) {
					droppedIndexes[droppedCount] = lowIndex;
					droppedCount++;

					categoryTotals[j] = categoryTotals[j] - droppedMaxScore;
					totalPoints = totalPoints - droppedMaxScore;
					// The dropped score leaves both sides: its maximum is taken off the category
					// and overall totals, and its earned points off the category's earned total.
					categoryEarnedTotals[j] = tempPointsEarned - droppedPoints;

					if (update) {
						// The drop note goes ahead of any existing comment instead of replacing
						// it.
						if (singleCommentTextViews[droppedDisplayIndex]
								.getText().toString().equals("")) {

							singleCommentTextViews[droppedDisplayIndex]
									.setText(getString(R.string.ScoreDroppedComment));
							singleCommentTextViews[droppedDisplayIndex]
									.setVisibility(View.VISIBLE);
						} else {

							singleCommentTextViews[droppedDisplayIndex]
									.setText(getString(R.string.ScoreDroppedComment)
											+ "\n"
											+ singleCommentTextViews[droppedDisplayIndex]
													.getText().toString());
						}
					}

				} else {
					categoryEarnedTotals[j] = tempPointsEarned;
				}

				// Truncates to a whole percent: 17 of 20 gives 85. An empty category gives 0/0,
				// which is NaN in float and casts to 0, so it shows "(0%)".
				int sum = (int) (100 * categoryEarnedTotals[j] / categoryTotals[j]);
				String sumString = "";

				if (update) {
					if (sum == 0) {
						sumString = "(0%)";
					} else {
						sumString = "(" + sum + "%)";
					}
					subTotalLabelTextViews[categoryLabelIndex]
							.setText(getString(R.string.SubtotalText));
					subtotalTextViews[categoryLabelIndex]
							.setText(formatScoreBoxed(categoryEarnedTotals[j])
									+ "/"
									+ formatScoreBoxed(categoryTotals[j])
									+ " " + sumString);
				}

				String percentString = "";

				if (listOrPointsOption) {
					if (categoryTotals[j] == 0) {
						if (update) {
							headerTextViews[categoryLabelIndex].setText(" "
									+ categoryNames[j].toUpperCase() + "  "
									+ "0/" + "0%");
						}
						categoryScoreDetails[categoryLabelIndex] = "0";
					} else {
						averageGrade = averageGrade
								+ (categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j];
						percentString = "/"
								+ formatScoreBoxed(categoryWeightPercent[j]);

						// Earned fraction times the category share: 17/20 in a 25% category gives
						// 21.25.
						categoryScoreDetails[categoryLabelIndex] = formatScoreBoxed((categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j]);
						if (update) {
							headerTextViews[categoryLabelIndex]
									.setText(" "
											+ categoryNames[j].toUpperCase()
											+ "  "
											+ categoryScoreDetails[categoryLabelIndex] + ""
											+ percentString + "%");
						}
					}
					categoryLabelIndex++;
				} else {
					if (categoryTotals[j] == 0) {
						if (update) {
							headerTextViews[categoryLabelIndex].setText(" "
									+ categoryNames[j].toUpperCase() + "  "
									+ "0/" + "0%");
						}
						categoryScoreDetails[categoryLabelIndex] = "0";
					} else {
						// Uses totalPoints after the drops made in this and earlier categories
						// have been subtracted.
						categoryWeightPercent[j] = 100 * categoryTotals[j]
								/ totalPoints;
						percentString = "/"
								+ formatScoreBoxed(categoryWeightPercent[j]);
						categoryScoreDetails[categoryLabelIndex] = formatScoreBoxed((categoryEarnedTotals[j] / categoryTotals[j])
								* categoryWeightPercent[j]);
						if (update) {
							headerTextViews[categoryLabelIndex]
									.setText(" "
											+ categoryNames[j].toUpperCase()
											+ "  "
											+ categoryScoreDetails[categoryLabelIndex] + ""
											+ percentString + "%");
						}
					}
					categoryLabelIndex++;
				}
			}

		}
	}

	/**
	 * Formats a number string with the chosen decimal separator, with grouping using the other
	 * symbol. It shows up to 8 fraction digits rounded half-up and no trailing zeros: "1234.50"
	 * with a comma separator gives "1.234,5". A string that is not a number returns "".
	 */
	public String formatNumber(String number) {
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();

		if (decimalSeparator.equals(".")) {
			otherSymbols.setDecimalSeparator('.');
			otherSymbols.setGroupingSeparator(',');
		}

		else {
			otherSymbols.setDecimalSeparator(',');
			otherSymbols.setGroupingSeparator('.');
		}

		DecimalFormat decimalFormat = new DecimalFormat("###,###.###",
				otherSymbols);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		decimalFormat.setMinimumFractionDigits(0);
		decimalFormat.setMaximumFractionDigits(8);

		decimalFormat.setParseBigDecimal(true);

		String myValue = "";

		try {
			myValue = decimalFormat.format(new BigDecimal(number));

		} catch (NumberFormatException e) {
		}

		return myValue;
	}

	public void showScoreTypeDialog(final int identifier, int identifier3) {

		// With orientation "any", the screen is fixed to its current shape while the dialog is
		// open, so a rotation does not happen mid-choice. It is released back to the sensor on
		// cancel and after a pick.
		if (orientationOption.equals("any")) {
			if (screenWidth <= screenHeight) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}

		final String[] items = { getString(R.string.EText),
				getString(R.string.MissingValue),
				getString(R.string.AbsentValue), getString(R.string.Blanklong) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(assignmentNameData[identifier]);

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				if (orientationOption.equals("any")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			}
		});

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				// Choices are matched by their label text and stored as fixed codes. A blank
				// choice stores "", which later shows as no grade.
				if (items[item].equals(getString(R.string.EText))) {
					gradeValues[studentId][identifier] = "EX";
				}
				if (items[item].equals(getString(R.string.MissingValue))) {
					gradeValues[studentId][identifier] = "MI";
				}
				if (items[item].equals(getString(R.string.AbsentValue))) {
					gradeValues[studentId][identifier] = "ABSENT";
				}
				if (items[item].equals(getString(R.string.Blanklong))) {
					gradeValues[studentId][identifier] = "";
				}

				saveStudent();

				updateSummary(true);

				if (showCategoryOption) {
					recalculateWeighted(true);
				} else {
					refreshScoreViews(true);
				}
				countGradeBuckets();
				updateHistogram();

				if (orientationOption.equals("any")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}

			}
		});

		builder.show();
	}

	/**
	 * Flat view: score views are indexed directly by assignment number here, unlike the
	 * category-grouped order in recalculateWeighted.
	 */
	public void refreshScoreViews(boolean update) {

		float runningWeight = 0;

		for (int i = 0; i < assignmentLength; i++) {
			// Individual score fields

			if (gradeValues[studentId][i].equals("MI")) {
				singleScoreTextViews[i].setText(getString(R.string.MissingValue)
						+ "\n" + "0/" + formatScore(maxScore[i]));
			} else if (gradeValues[studentId][i].equals("ABSENT")) {
				singleScoreTextViews[i].setText(getString(R.string.AbsentValue)
						+ "\n" + "0/" + formatScore(maxScore[i]));
			} else if (gradeValues[studentId][i].equals("EX")) {
				singleScoreTextViews[i].setText(getString(R.string.ExemptValue));
			} else if (gradeValues[studentId][i].equals("")) {
				singleScoreTextViews[i].setText(getString(R.string.NoGradeText));
			} else {

				if (assignmentTypes[i].equals("Y/MI/LATE")) {
					if (gradeValues[studentId][i].equals("INC")) {
						runningWeight += doneLatePercents[2];

						singleScoreTextViews[i].setText(getString(R.string.IncompleteValue)
								+ "\n"
								+ formatScore((maxScore[i] * doneLatePercents[2] / 100))
								+ "/" + formatNumber(maxScore[i] + ""));

					} else if (gradeValues[studentId][i].equals("Y")) {
						runningWeight += doneLatePercents[0];
						singleScoreTextViews[i].setText(doneLateSymbols[0]
								+ "\n"
								+ formatScore((maxScore[i])
										* doneLatePercents[0] / 100) + "/"
								+ formatScore(maxScore[i]));

					} else if (gradeValues[studentId][i].equals("LATE")) {
						runningWeight += doneLatePercents[1];
						singleScoreTextViews[i].setText(doneLateSymbols[1]
								+ "\n"
								+ formatScore((maxScore[i])
										* doneLatePercents[1] / 100) + "/"
								+ formatScore(maxScore[i]));
					}
				}

				// A points value that fails to parse leaves the view's previous text unchanged.
				if (assignmentTypes[i].equals("Points")) {
					try {
						runningWeight += Float.parseFloat(gradeValues[studentId][i]
								.trim()) * 100 / maxScore[i];
						singleScoreTextViews[i].setText(formatNumber(gradeValues[studentId][i]
								.trim())
								+ "/" + formatNumber(maxScore[i] + ""));

					} catch (Exception e) {
						// No need to handle here.
					}
				}

				if (assignmentTypes[i].equals("Percent")) {
					runningWeight += Float.parseFloat(gradeValues[studentId][i]
							.trim());
					try {
						singleScoreTextViews[i].setText(formatNumber(gradeValues[studentId][i]
								.trim())
								+ "%\n"
								+ formatScore(Float
										.parseFloat(gradeValues[studentId][i]
												.trim())
										* maxScore[i]
										/ 100)
								+ "/" + formatNumber(maxScore[i] + ""));
					} catch (Exception e) {
						// No need to handle here.
					}
				}

				// Raw text is shown first and replaced with points only when the letter is in the
				// grade table.
				if (assignmentTypes[i].equals("Grade")) {
					singleScoreTextViews[i].setText(gradeValues[studentId][i]);
					for (int k = 0; k < 30; k++) {
						if (gradeValues[studentId][i].equals(gradeLetters[k])) {
							runningWeight += gradePercents[k];
							singleScoreTextViews[i]
									.setText(gradeValues[studentId][i]
											+ "\n"
											+ formatScore((maxScore[i])
													* gradePercents[k] / 100)
											+ "/"
											+ formatScore(maxScore[i]));

						}
					}
				}
			}

			singleCommentTextViews[i].setText(commentValues[studentId][i]);
			if (commentValues[studentId][i].equals("")) {
				singleCommentTextViews[i].setVisibility(View.GONE);
			} else {
				singleCommentTextViews[i].setVisibility(View.VISIBLE);
			}

		}

	}
}
