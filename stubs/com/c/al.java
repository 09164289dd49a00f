// Stands in for PDFjet's Table: rows of cells drawn from a position; header rows repeat on each page and
// b(page) draws the rows that fit, leaving the rest (a() is true) for the next page.
package com.c;

import java.util.List;

public class al {
    List<List<e>> rows;
    int headerRows;
    int next;
    float x;
    float y;

    public void a(List<List<e>> data, int headerRows) {
        rows = data;
        this.headerRows = headerRows;
        next = headerRows;
    }

    public e b(int row, int col) {
        return rows.get(row).get(col);
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float b() {
        float width = 0;
        for (e cell : rows.get(0))
            width += cell.width;
        return width;
    }

    public boolean a() {
        return next < rows.size();
    }

    // The number of pages the table takes, drawing nothing.
    public int a(af page) {
        int start = next, pages = 0;
        do {
            draw(page, false);
            pages++;
        } while (a());
        next = start;
        return pages;
    }

    public ag b(af page) {
        return draw(page, true);
    }

    // Columns given no width get the width of their widest text.
    public void c() {
        for (int col = 0; col < rows.get(0).size(); col++) {
            float width = 0;
            boolean set = false;
            for (List<e> row : rows) {
                if (col < row.size()) {
                    e cell = row.get(col);
                    set |= cell.widthSet;
                    if (cell.span == 1)
                        width = Math.max(width, cell.font.a(cell.text) + cell.left + cell.right);
                }
            }
            for (List<e> row : rows)
                if (!set && col < row.size())
                    row.get(col).width = width;
        }
    }

    public void d() {
        next = headerRows;
    }

    ag draw(af page, boolean paint) {
        float top = y;
        for (int r = 0; r < headerRows; r++)
            top = drawRow(page, r, top, paint);
        int first = next;
        while (next < rows.size() && (next == first || top + rowHeight(next) <= page.height - 30f))
            top = drawRow(page, next++, top, paint);
        return new ag(top);
    }

    float spanWidth(List<e> row, int col) {
        float width = 0;
        for (int k = col; k < Math.min(row.size(), col + row.get(col).span); k++)
            width += row.get(k).width;
        return width;
    }

    float rowHeight(int r) {
        float height = 0;
        List<e> row = rows.get(r);
        for (int k = 0; k < row.size(); k += Math.max(1, row.get(k).span))
            height = Math.max(height, row.get(k).height(spanWidth(row, k)));
        return height;
    }

    float drawRow(af page, int r, float top, boolean paint) {
        float height = rowHeight(r), left = x;
        List<e> row = rows.get(r);
        for (int k = 0; k < row.size(); k += Math.max(1, row.get(k).span)) {
            float width = spanWidth(row, k);
            if (paint)
                row.get(k).draw(page, left, top, width, height);
            left += width;
        }
        return top + height;
    }
}
