/*
 * Exercises the recitation MIDlet end to end in a headless MicroEmulator. Each test starts it,
 * then feeds menu choices, text, dates, commands and key presses straight into its commandAction
 * or the emulator's display access, and checks the screens, alerts, stored records and drawn cells
 * that result. Helpers go through current(), which waits on the display's event thread so the
 * screen it inspects reflects all queued changes. save() walks the whole Recitation screen and is
 * how tests create records, records() reads the store directly, and drawn() paints a canvas into a
 * recording Graphics.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator with no window, a fresh in-memory record store for each test,
 * and drives its screens through its own commandAction.
 */
public class RecitationRegisterTest {
	/**
	 * Milliseconds in a day, 86,400,000; the long literal keeps daysAgo's multiplication in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private RecitationRegister midlet;
	private Display display;

	@Before
	public void start() {
		// Loading through the system class loader lets the MIDlet instance be cast to the test's
		// own RecitationRegister class on the next line.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "RecitationRegister" });
		midlet = (RecitationRegister) MIDletBridge.getCurrentMIDlet();
		// Used for callSerially and getCurrent in the helpers below.
		display = Display.getDisplay(midlet);
	}

	@Test
	public void startShowsMenuAndNewestRecordInTicker() throws Exception {
		List menu = (List) current();
		String[] entries = new String[menu.size()];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = menu.getString(i);
			assertNotNull(menu.getImage(i));
		}
		assertArrayEquals(new String[] { "Recitation", "Records", "Report", "Suras", "Format", "About" }, entries);
		assertNull(menu.getTicker());

		save(2, 10, new Date());
		save(3, 5, date(2026, 3, 2));
		// Running startApp again makes the MIDlet show its menu anew, now with a ticker for the
		// last stored record, dated as day/month/year.
		midlet.startApp();
		assertEquals("Last Recitation: 3 (Ale Imran):5 On date: 2/3/2026", ((List) current()).getTicker().getString());
	}

	@Test
	public void recitationEntrySetsRowsAndRefusesBadInput() throws Exception {
		choose(0);
		// Row 0 of the Recitation list is the sura row, which opens a TextBox.
		choose(0);
		enter("3");
		List recitation = (List) current();
		assertEquals("Sura: 3 (Ale Imran)", recitation.getString(0));
		// Entering a sura fills the ayat row with its full count, 200 for sura 3, and moves the
		// selection to the ayat row.
		assertEquals("Ayat: 200", recitation.getString(1));
		assertEquals(1, recitation.getSelectedIndex());
		choose(1);
		enter("5");
		assertEquals("Ayat: 5", ((List) current()).getString(1));
		choose(2);
		setDate(date(2026, 1, 1));
		assertEquals("Date: 1/1/2026", ((List) current()).getString(2));
		// 1 January 2026 falls on a Thursday, so the day row follows the chosen date.
		assertEquals("Day: Thursday", ((List) current()).getString(3));

		choose(1);
		TextBox ayatBox = (TextBox) current();
		assertRefused(ayatBox, "", "Invalid ayat number!!!");
		assertRefused(ayatBox, "201", "Ayat of sura 3(Ale Imran) should be within 1 to 200");
		// Cancel leaves the earlier ayat 5 in place rather than either refused value.
		midlet.commandAction(RecitationRegister.cancelCommand, ayatBox);
		assertEquals("Ayat: 5", ((List) current()).getString(1));
		choose(0);
		TextBox suraBox = (TextBox) current();
		assertRefused(suraBox, "", "Invalid sura number!!!");
		assertRefused(suraBox, "115", "Invalid Sura number!!. Enter sura between 1-114");
	}

	@Test
	public void saveStoresAyatsReadSinceLastPosition() throws Exception {
		String today = dmy(new Date());
		save(2, 10, new Date());
		save(3, 5, new Date());
		// Each record is date;sura:ayat;ayats read. The first has nothing before it, so 0; 281 is
		// the 276 ayats after 2:10, taking sura 2 as 286 ayats, plus the 5 of sura 3.
		assertArrayEquals(new String[] { today + ";2:10;0", today + ";3:5;281" }, records());

		choose(0);
		// Row 4 saves; saving again without moving past 3:5 is refused, and the store still holds
		// two records.
		choose(4);
		assertEquals("Invalid sura no. or ayat no.\n current recitation can't be equal or less then from last recitation",
				((Alert) current()).getString());
		assertEquals(2, records().length);
	}

	@Test
	public void recordsTableDrawsNewestFirstWithoutYear() throws Exception {
		save(2, 10, date(2026, 1, 1));
		save(3, 5, date(2026, 3, 2));
		choose(1);
		// Cells go row by row as date, position, count; the later 2 March record comes first, and
		// dates drop the year.
		assertEquals("[2/3, 3:5, 281, 1/1, 2:10, 0]", drawn(current()).toString());
	}

	@Test
	public void weeklyReportCountsTodayAndSixDaysBefore() throws Exception {
		Displayable menu = current();
		choose(2);
		assertEquals("Weekly Average", current().getTitle());
		// With no records the report is only an alert; restoring the menu stands in for dismissing
		// it, so choose can find a List again.
		display.setCurrent(menu); // the alert dismissed

		save(2, 10, daysAgo(8));
		save(2, 50, daysAgo(7));
		save(2, 60, daysAgo(6));
		save(2, 80, new Date());
		choose(2);
		String report = ((StringItem) ((Form) current()).get(0)).getText();
		// Only records dated today or up to six days back count, 10 + 20 = 30, and the average is
		// 30 / 7 = 4 by integer division; the 40 ayats of seven days ago are left out.
		assertTrue(report, report.indexOf("Ayats : 30\n\nAverage : 4") > 0);
	}

	@Test
	public void suraTableScrollsWithKeys() throws Exception {
		choose(3);
		TableCanvas table = (TableCanvas) current();
		java.util.List<String> cells = drawn(table);
		// Rows drawn in the first view, header included, since each row draws three cells.
		int rows = cells.size() / 3;
		assertEquals("[Sr., Sura, Ayat, 1, Al-Hamd, 7]", cells.subList(0, 6).toString());

		press(table.getKeyCode(Canvas.DOWN), rows);
		// After rows DOWN presses the first drawn cell is sura 1, so the header is no longer drawn
		// first.
		assertEquals("1", drawn(table).get(0));
		// KEY_NUM8 and KEY_NUM2 move the view like DOWN and UP.
		press(Canvas.KEY_NUM8, 1);
		assertEquals(String.valueOf(rows), drawn(table).get(0));
		press(table.getKeyCode(Canvas.UP), 1);
		press(Canvas.KEY_NUM2, 1);
		assertEquals(String.valueOf(rows - 1), drawn(table).get(0));

		// 120 presses exceed the 114 suras, so the view must stop with sura 114 last and sura 115
		// - rows first.
		press(table.getKeyCode(Canvas.DOWN), 120);
		cells = drawn(table);
		assertEquals("[114, Naas, 6]", cells.subList(cells.size() - 3, cells.size()).toString());
		assertEquals(String.valueOf(115 - rows), cells.get(0));
	}

	@Test
	public void formatCancelKeepsRecordsAndFormatDeletesStore() throws Exception {
		save(2, 10, new Date());
		Displayable menu = current();
		choose(4);
		press(RecitationRegister.cancelCommand);
		assertSame(menu, current());
		assertEquals(1, records().length);

		choose(4);
		press(RecitationRegister.formatCommand);
		// RecordStore.listRecordStores returns null when the suite owns no store, so formatting
		// removed every one, not just emptied them.
		assertNull(RecordStore.listRecordStores());
		// A null context means the MIDlet was also destroyed after formatting.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void aboutShowsAlertThenDrawsLogoAndBackReturnsToMenu() throws Exception {
		Displayable menu = current();
		choose(5);
		Alert alert = (Alert) current();
		assertEquals("application keeps record of quran Recitation", alert.getString());
		// DISMISS_COMMAND is handled by the display rather than the MIDlet's listener, so it goes
		// through the emulator's display access, which then shows the screen set to follow the
		// alert.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		AboutCanvas about = (AboutCanvas) current();
		java.util.List<Image> images = new ArrayList<Image>();
		java.util.List<String> text = drawn(about, images);
		assertEquals("[Developed by]", text.toString());
		assertNotNull(images.get(0));
		// an unreadable logo leaves it null, and the text is still drawn
		about.logo = null;
		assertEquals("[Developed by]", drawn(about).toString());
		press(RecitationRegister.backCommand);
		assertSame(menu, current());
	}

	@Test
	public void exitEndsMidlet() throws Exception {
		press(RecitationRegister.exitCommand);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void parseDateReadsDayMonthYearAndFailsOnMalformedRecords() {
		Calendar calendar = Calendar.getInstance();
		// parseDate reads only the first field, day/month/year, and returns milliseconds.
		calendar.setTime(new Date(RecitationRegister.parseDate("5/3/2020;2:10;0")));
		assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
		assertEquals(2020, calendar.get(Calendar.YEAR));
		// The first lacks the semicolon-separated fields, the second uses dashes, the third has a
		// non-numeric month; each must throw some unchecked exception.
		String[] malformed = { "5/3/2026", "5-3-2026;2:10;0", "5/x/2026;2:10;0" };
		for (int i = 0; i < malformed.length; i++) {
			try {
				RecitationRegister.parseDate(malformed[i]);
				fail(malformed[i]);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void parseAyatCountReadsThirdFieldAndFailsWithoutIt() {
		// The count is the third semicolon-separated field.
		assertEquals(15, RecitationRegister.parseAyatCount("1/1/2026;2:10;15"));
		try {
			RecitationRegister.parseAyatCount("1/1/2026;2:10");
			fail();
		} catch (NumberFormatException expected) {
		}
	}

	/** The screen on show once the MIDlet's pending display changes have run. */
	private Displayable current() throws InterruptedException {
		// The empty task runs only after everything queued before it, which is the whole wait.
		serially(new Runnable() {
			public void run() {
			}
		});
		return display.getCurrent();
	}

	/** Runs the task on the host's event thread, after what is queued there, which paints too. */
	private void serially(final Runnable task) throws InterruptedException {
		// Counting down in finally means a task that throws still releases await instead of
		// hanging the test.
		final CountDownLatch done = new CountDownLatch(1);
		display.callSerially(new Runnable() {
			public void run() {
				try {
					task.run();
				} finally {
					done.countDown();
				}
			}
		});
		done.await();
	}

	private void press(Command command) throws InterruptedException {
		// The command goes to whatever screen is showing once pending changes have run.
		midlet.commandAction(command, current());
	}

	private void press(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			// Going through the display access delivers the key as the device would, to the
			// canvas's own key handling.
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
		}
	}

	private void choose(int row) throws InterruptedException {
		List list = (List) current();
		// An implicit List reports a selection as SELECT_COMMAND, so the row is selected first and
		// then that command is sent.
		list.setSelectedIndex(row, true);
		midlet.commandAction(List.SELECT_COMMAND, list);
	}

	private void enter(String text) throws InterruptedException {
		((TextBox) current()).setString(text);
		press(RecitationRegister.okCommand);
	}

	private void setDate(Date date) throws InterruptedException {
		((DateField) ((Form) current()).get(0)).setDate(date);
		press(RecitationRegister.okCommand);
	}

	private void assertRefused(TextBox box, String text, String error) throws InterruptedException {
		box.setString(text);
		// The box is passed directly because once a refusal alert shows, the current screen is the
		// alert, not the box.
		midlet.commandAction(RecitationRegister.okCommand, box);
		assertEquals(error, ((Alert) current()).getString());
	}

	/** Saves a recitation from the main menu through the Recitation screen. */
	private void save(int sura, int ayat, Date date) throws InterruptedException {
		// Must start on the main menu, and repeated calls rely on a successful save returning
		// there; rows 0, 1, 2 and 4 are sura, ayat, date and save.
		choose(0);
		choose(0);
		enter(String.valueOf(sura));
		choose(1);
		enter(String.valueOf(ayat));
		choose(2);
		setDate(date);
		choose(4);
	}

	/** The records of "recdata", oldest first; the store stays open, as the MIDlet shares it. */
	private String[] records() throws Exception {
		// With createIfNecessary false this throws if nothing was ever saved; record IDs in a
		// fresh store start at 1, hence i + 1.
		RecordStore store = RecordStore.openRecordStore("recdata", false);
		String[] records = new String[store.getNumRecords()];
		for (int i = 0; i < records.length; i++) {
			records[i] = new String(store.getRecord(i + 1));
		}
		return records;
	}

	private java.util.List<String> drawn(Displayable canvas) throws InterruptedException {
		return drawn(canvas, new ArrayList<Image>());
	}

	/** The strings that the canvas draws, in order; the images it draws go to images. */
	private java.util.List<String> drawn(final Displayable canvas, final java.util.List<Image> images)
			throws InterruptedException {
		final java.util.List<String> strings = new ArrayList<String>();
		// Only drawString and drawImage record anything; the other overrides are the calls that
		// painting here otherwise reaches.
		final Graphics graphics = new Graphics() {
			public void drawString(String text, int x, int y, int anchor) {
				strings.add(text);
			}

			public void drawImage(Image image, int x, int y, int anchor) {
				images.add(image);
			}

			// the rest draws nothing here
			public void setColor(int rgb) {
			}

			public void setColor(int red, int green, int blue) {
			}

			public void setGrayScale(int value) {
			}

			public void setFont(Font font) {
			}

			public void fillRect(int x, int y, int width, int height) {
			}

			public void drawRect(int x, int y, int width, int height) {
			}

			public void drawLine(int x1, int y1, int x2, int y2) {
			}
		};
		// Painting on the event thread runs after queued key presses and screen changes, so the
		// capture sees their result.
		serially(new Runnable() {
			public void run() {
				if (canvas instanceof AboutCanvas) {
					((AboutCanvas) canvas).paint(graphics);
				} else {
					((TableCanvas) canvas).paint(graphics);
				}
			}
		});
		return strings;
	}

	private static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, so month 3 becomes March; the time of day stays that of
		// now.
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}

	private static Date daysAgo(int days) {
		// Subtracts whole 24-hour spans, e.g. daysAgo(7) is 604,800,000 ms before now.
		return new Date(System.currentTimeMillis() - days * DAY);
	}

	/**
	 * Gives day/month/year without zero padding, e.g. 5 March 2020 as 5/3/2020, the form records
	 * start with.
	 */
	private static String dmy(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR);
	}
}
