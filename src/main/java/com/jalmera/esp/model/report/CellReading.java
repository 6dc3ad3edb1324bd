/*
 * Holds one cell's reading: its cell number, an item id, the value and a status code. Both an HTML
 * color string and an AWT Color are looked up from that status through Utility on each call rather
 * than stored.
 */
package com.jalmera.esp.model.report;

import com.jalmera.esp.common.Utility;

import java.awt.Color;

public class CellReading {

    private int cellNumber = 0;
    private int cellStatus = 0;
    private int cellItemId = 0;
    private float cellValue = 0;

    /**
     * Arguments come in the order number, item id, value, status, which differs from the field
     * order above.
     */
    public CellReading(int cellNumber, int cellItemId, float cellValue, int cellStatus) {
        this.cellNumber = cellNumber;
        this.cellItemId = cellItemId;
        this.cellValue = cellValue;
        this.cellStatus = cellStatus;
    }

    public String getHtmlColor() {
        return Utility.getStatusBgColorValue(cellStatus);
    }

    public Color getColor() {
        return Utility.getStatusColor(cellStatus);
    }

    public int getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(int cellNumber) {
        this.cellNumber = cellNumber;
    }

    public int getCellStatus() {
        return cellStatus;
    }

    public void setCellStatus(int cellStatus) {
        this.cellStatus = cellStatus;
    }

    public float getCellValue() {
        return cellValue;
    }

    public void setCellValue(float cellValue) {
        this.cellValue = cellValue;
    }

    public int getCellItemId() {
        return cellItemId;
    }

    public void setCellItemId(int cellItemId) {
        this.cellItemId = cellItemId;
    }
}
