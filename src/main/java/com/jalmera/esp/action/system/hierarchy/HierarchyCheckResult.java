package com.jalmera.esp.action.system.hierarchy;

/**
 * Where a hierarchy file check failed (row, column) and the message key telling why.
 */
public class HierarchyCheckResult {
	private int row = 0;
	private int col = 0;
	private String msgKey = "";

	public void reset() {
		row = 0;
		col = 0;
		msgKey = "";
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public String getMsgKey() {
		return msgKey;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}
}
