import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws rows of three ';'-separated columns and highlights the selected one. rows[] is shown as
 * given, including row 0.
 */
final class TableCanvas extends Canvas {
	static final int SURA_MODE = 0;
	static final int RECORDS_MODE = 1;
	private int width; // screen width and height
	private int height;
	private int rowY = 0; // x, y axis of row
	private int colX = 0;
	private Font font; // font object
	private int rowHeight; // height bw rows
	private int visibleRows; // shows no of visible rows at one screen
	private String[] rows; // string array which holds the data of rows
	private int firstSeparator;
	private int secondSeparator;
	private int colWidth2;
	private int colWidth1;
	private int colWidth3;
	// to know index of top row defualt starts from 0
	/**
	 * The index into <code>rows[]</code> of the element that is shown in
	 * the first row of the list when the list is drawn. If 0 the list shows the
	 * first element in the first row.
	 * 
	 */
	private int topIndex = 0;
	private int itemCount = 0; /* elements count */
	private String[] rowColumns = new String[3]; /*
												 * contains 3 columns of the
												 * row being drawn
												 */
	private int mode;
	private int curSelectedIndex = 0;

	// table canvas constructor
	public TableCanvas(RecitationRegister midlet, int mode, String[] data) {
		width = getWidth();
		height = getHeight();
		// select font
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		rowHeight = font.getHeight() + 4; // font height + rowspacing(4 pixels)
		// Only whole rows are shown, so any leftover strip at the bottom stays blank.
		visibleRows = (height / rowHeight); // shows limited to screen height

		itemCount = data.length;
		rows = data;
		this.mode = mode;// SURA_MODE or RECORDS_MODE

	}

	/** Called when the <code>Displayable</code> object needs painting. */
	protected final void paint(Graphics g) {
		// Clears to white. rowY restarts at 0 because drawRows advances it for each row.
		g.setGrayScale(0xFF);
		// fill rectangle with white color
		g.fillRect(0, 0, width, height);
		// draw the table of headers
		g.setFont(font);
		rowY = 0;
		drawRows(g, topIndex); // draw full rows shown at one screen
	}

	private void drawRows(Graphics g, int topRow) {
		// For a width of 176, the first column is 35+8 = 43, the third is 35 and the middle is 98.
		colWidth1 = (width / 5);
		colWidth3 = (width / 5);
		colWidth1 = colWidth1 + 8;
		colWidth2 = width - (colWidth1 + colWidth3);
		// The clamp keeps the loop inside rows[] when there are fewer rows than fit on screen. It
		// stays clamped for this canvas.
		if (itemCount < visibleRows) {
			visibleRows = itemCount;
		}
		// check the limitation of loop top+limit
		for (int i = topRow; i < topRow + visibleRows; i++) {
			// extract 3 elements Sr. no., Sura, Ayat
			firstSeparator = (rows[i].indexOf(';'));
			secondSeparator = (rows[i].indexOf(';', firstSeparator + 1));

			if (mode == SURA_MODE) {

				rowColumns[0] = (rows[i].substring(0, firstSeparator).trim());
				rowColumns[1] = (rows[i]
						.substring((firstSeparator + 1), secondSeparator).trim());
				rowColumns[2] = (rows[i].substring(secondSeparator + 1).trim());

			}
			else {
				if (mode == RECORDS_MODE) {
					// drop the year from the date column
					rowColumns[0] = (rows[i].substring(0, firstSeparator).substring(0,firstSeparator - 5).trim());
					rowColumns[1] = (rows[i].substring((firstSeparator + 1),secondSeparator).trim());
					rowColumns[2] = (rows[i].substring(secondSeparator + 1).trim());

				}
			}
			if (curSelectedIndex == i) {
				g.setColor(0, 250, 250);
				g.fillRect(colX + 1, rowY + 1, width - 1, rowHeight - 1);
			}

			g.setGrayScale(200);
			g.drawRect(colX, rowY, width, rowHeight);
			// draw vertical lines
			g.drawLine(colWidth1, rowY, colWidth1, rowY + rowHeight);
			g.drawLine(colWidth1 + colWidth2, rowY, colWidth1 + colWidth2, rowY
					+ rowHeight);

			g.setGrayScale(0);
			g.drawString(rowColumns[0], colWidth1 / 2, rowY + 4,
					Graphics.HCENTER | Graphics.TOP);
			g.drawString(rowColumns[1], colWidth1 + 2, rowY + 4,
					Graphics.LEFT | Graphics.TOP);
			g.drawString(rowColumns[2], width - 1, rowY + 4, Graphics.RIGHT
					| Graphics.TOP);
			rowY = rowY + rowHeight;
		}
	}

	// this method is used to manage arrow keys etc operation
	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);

		switch (action) {

		case UP:
			moveUp();
			break;

		case DOWN:
			moveDown();
			break;
		}
		// Keys 2 and 8 move visibleRows - 1 extra steps. Where the device also maps them to UP and
		// DOWN, the first switch adds one more step, making a full page.
		switch (keyCode) {
		case KEY_NUM2:
			for (int i = 1; i < visibleRows; i++)
				moveUp();
			break;
		case KEY_NUM8:
			for (int i = 1; i < visibleRows; i++)
				moveDown();
		}

		repaint();
	}

	private void moveUp() {
		// The selection never goes below 0, and the window scrolls up when the selection moves
		// above topIndex.
		if ((curSelectedIndex >= topIndex)) {
			if (curSelectedIndex > 0) {
				curSelectedIndex--;
			}

			if (curSelectedIndex < topIndex) {
				topIndex--;
			}
		}

	}

	private void moveDown() { // check boundaries
		// The selection stops at itemCount - 1, and the window scrolls one row when the selection
		// passes the bottom visible row.
		if ((curSelectedIndex < (topIndex + visibleRows))) {
			if (curSelectedIndex < itemCount - 1) {
				curSelectedIndex++;
			}
			if (curSelectedIndex > topIndex + visibleRows - 1) {
				topIndex++;
			}

		}
	}

}
