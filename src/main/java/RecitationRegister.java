/*
 * Tracks Quran recitation progress as a MIDlet. The user picks a sura, an ayat and a date, and
 * each save appends a record of the form "d/m/yyyy;sura:ayat;count" to the "recdata" record store.
 * startApp opens the store and restores the last position from the newest record through
 * loadState. From then on, commandAction routes every command from the main list, input boxes,
 * forms and tables to the show methods. lastSura/lastAyat hold the last saved position and
 * sura/ayat the pending one; computeAyatCount derives how many ayats lie between them. The records
 * table and the weekly report read the stored strings back with parseDate and parseAyatCount.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as the CommandListener of every screen it builds, so commandAction tells screens apart by
 * the Displayable reference and by the command label.
 */
public class RecitationRegister extends MIDlet implements CommandListener {
	// use display object to handle the screen
	private Display display;
	// form1 for recitation details
	private List recitationList;
	static final Command mainCommand = new Command("Main", Command.SCREEN, 1);
	// ok and format commands for confirming input and formatting the store
	static final Command okCommand = new Command("Ok", Command.OK, 1);
	/**
	 * commandAction matches commands by label text, so the labels "Ok", "Format", "Back", "Cancel"
	 * and "Exit" must stay identical to the strings tested there.
	 */
	static final Command formatCommand = new Command("Format", Command.OK, 1);
	// for back on about dialogbox
	static final Command backCommand = new Command("Back", Command.BACK,1);
	// Command cancel for cancel button, and exitcommand to exit the midlet
	static final Command cancelCommand = new Command("Cancel", Command.CANCEL,1);
	/**
	 * The "Exit" label is tested first in commandAction, before any screen check, so it ends the
	 * MIDlet from whichever screen carries it.
	 */
	static final Command exitCommand = new Command("Exit", Command.EXIT,1);
	// use mainlist for Options
	private List mainList;
	// for about screen and to help user for button operation
	private Alert aboutAlert;
	// Textboxes for inputs
	private TextBox ayatBox;
	private TextBox suraBox;
	private DateField dateField;
	// use form object for date
	private Form dateForm;
	// image icons for list
	private Image image;
	// array of suras
	private Sura[] suras;
	/*
	 * try to get previous recitation data that used during last session by this
	 * data we compute recitate ayats and days
	 */
	private int lastSura = 1;
	/**
	 * Defaults of 1:7 point at the end of the first sura, which has 7 ayats. They stay in use
	 * until loadState replaces them from the newest stored record.
	 */
	private int lastAyat = 7;
	// have index of selected element of reciation list
	private int selectedIndex = 0;
	// set Sura as first and ayat 7 as default
	private int sura = 1;
	/**
	 * The pending position shown on the recitation list. Cancel on that list resets it to
	 * lastSura/lastAyat, and a successful save copies it into them.
	 */
	private int ayat = 7;
	private Calendar calendar;
	// Alert for error and message display
	private Alert errorAlert;
	private String tickerText;

	private RecordStore recordStore;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK - 1, because DAY_OF_WEEK runs from 1 for Sunday to 7 for
	 * Saturday.
	 */
	private String[] strDays = { "Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };
	/**
	 * hasPreviousRecord becomes true once a previous record is known. While it is false,
	 * computeAyatCount returns 0, so the first save ever counts no ayats.
	 */
	private boolean hasPreviousRecord = false;

	// record count used to handel multiple Records in recordStore
	private int recordCount = 0;
	/**
	 * The date text of the newest record, as read by loadState, or "Today" after a save in this
	 * session; it is shown only in the ticker.
	 */
	private String recitationDate;
	private int totalAyats = 0;
	/**
	 * The date written into the next record. startApp sets it to the current moment and the date
	 * form replaces it.
	 */
	private Date date;
	// for Table Canvas
	private Canvas suraTableCanvas;
	private Canvas recordsTableCanvas;

	// Constrcutor of original midlet class
	public RecitationRegister() {
	}

	/**
	 * Also runs on resume after pauseApp has closed the store, so the store is reopened and the
	 * main list rebuilt each time.
	 */
	protected void startApp() {
		display = Display.getDisplay(this);
		String[] listItems = { "Recitation", "Records", "Report", "Suras",
				"Format", "About" };
		date = new Date();
		loadSuras();
		// open the store and get number of records
		try {
			// The true argument creates the store when it is absent. Record IDs start at 1 and
			// rise by one per addRecord, so the ID equal to getNumRecords is the newest record
			// while no single record is deleted.
			recordStore = RecordStore.openRecordStore("recdata", true);
			recordCount = recordStore.getNumRecords();
			if (recordCount > 0) {
				byte[] record = recordStore.getRecord(recordCount);
				loadState(new String(record));
			}

		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}

		// If the icon cannot be loaded, image stays null and the list items are appended without
		// an icon.
		try {
			image = Image.createImage("/img/i.png");
		} catch (IOException e) {
		}
		// format mainlist as a Options
		mainList = new List("Quran Recitation Register", Choice.IMPLICIT);
		for (int i = 0; i < listItems.length; i++) {
			mainList.append(listItems[i], image);
		}
		mainList.addCommand(exitCommand);
		mainList.setCommandListener(this);
		// display it
		showMain();
	}

	/**
	 * Index i holds sura number i + 1. These ayat counts bound the ayat input and are summed by
	 * computeAyatCount.
	 */
	public void loadSuras() {
		suras = new Sura[114];
		suras[0] = new Sura("Al-Hamd", 7);
		suras[1] = new Sura("al-Bakrah", 286);
		suras[2] = new Sura("Ale Imran", 200);
		suras[3] = new Sura("Nisa", 176);
		suras[4] = new Sura("Maedah", 120);
		suras[5] = new Sura("Anaam", 165);
		suras[6] = new Sura("Aaraaf", 206);
		suras[7] = new Sura("Anfaal", 75);

		suras[8] = new Sura("Taubah", 129);
		suras[9] = new Sura("Yunus", 109);
		suras[10] = new Sura("Hud", 123);
		suras[11] = new Sura("Yusuf", 111);
		suras[12] = new Sura("Ra'ad", 43);
		suras[13] = new Sura("Ibrahim", 52);
		suras[14] = new Sura("Hijr", 99);
		suras[15] = new Sura("Nahal", 168);

		suras[16] = new Sura("Bani Israil", 111);
		suras[17] = new Sura("Kahaf", 110);
		suras[18] = new Sura("Maryam", 98);
		suras[19] = new Sura("Taha", 135);
		suras[20] = new Sura("Ambiyaa", 112);
		suras[21] = new Sura("Haj", 78);
		suras[22] = new Sura("Moamenoon", 118);
		suras[23] = new Sura("Noor", 64);

		suras[24] = new Sura("Furqan", 77);
		suras[25] = new Sura("Shoara", 227);
		suras[26] = new Sura("Namla", 93);
		suras[27] = new Sura("Kasas", 88);
		suras[28] = new Sura("Ankabut", 69);
		suras[29] = new Sura("Room", 60);
		suras[30] = new Sura("Lukman", 34);
		suras[31] = new Sura("Sajdah", 30);

		suras[32] = new Sura("Ahzab", 73);
		suras[33] = new Sura("Saba", 54);
		suras[34] = new Sura("Fater", 45);
		suras[35] = new Sura("Yasin", 83);
		suras[36] = new Sura("Saffat", 182);
		suras[37] = new Sura("Svad", 88);
		suras[38] = new Sura("Zomer", 75);
		suras[39] = new Sura("Momin", 85);

		suras[40] = new Sura("Ha-Mim Sajdah", 54);
		suras[41] = new Sura("Shura", 53);
		suras[42] = new Sura("Zukhruf", 89);
		suras[43] = new Sura("Dokhan", 59);
		suras[44] = new Sura("Jasiyah", 37);
		suras[45] = new Sura("Ahkaaf", 35);
		suras[46] = new Sura("Mohammad", 38);
		suras[47] = new Sura("Fatha", 29);

		suras[48] = new Sura("Hojorat", 18);
		suras[49] = new Sura("Kaaf", 45);
		suras[50] = new Sura("Zareyaat", 60);
		suras[51] = new Sura("Toor", 49);
		suras[52] = new Sura("Najam", 62);
		suras[53] = new Sura("Kamal", 55);
		suras[54] = new Sura("Rehman", 78);
		suras[55] = new Sura("Vakea", 96);

		suras[56] = new Sura("Hadid", 29);
		suras[57] = new Sura("Mujadala", 22);
		suras[58] = new Sura("Hashra", 24);
		suras[59] = new Sura("Mumtahena", 13);
		suras[60] = new Sura("saf", 14);
		suras[61] = new Sura("Juma", 11);
		suras[62] = new Sura("Munafekun", 11);
		suras[63] = new Sura("Tagabun", 18);

		suras[64] = new Sura("Talaq", 12);
		suras[65] = new Sura("Tahrim", 12);
		suras[66] = new Sura("Mulk", 30);
		suras[67] = new Sura("Kalam", 52);
		suras[68] = new Sura("hakkah", 52);
		suras[69] = new Sura("Ma'arej", 44);
		suras[70] = new Sura("Nuh", 28);
		suras[71] = new Sura("Jinn", 28);

		suras[72] = new Sura("Mozammil", 20);
		suras[73] = new Sura("Mudasser", 56);
		suras[74] = new Sura("Keyamah", 40);
		suras[75] = new Sura("Dahr", 31);
		suras[76] = new Sura("Murselat", 50);
		suras[77] = new Sura("Nabah", 40);
		suras[78] = new Sura("Vannazeat", 46);
		suras[79] = new Sura("Abas", 42);

		suras[80] = new Sura("Taqvir", 29);
		suras[81] = new Sura("Infetar", 19);
		suras[82] = new Sura("Tatfif", 36);
		suras[83] = new Sura("Insheqaq", 25);
		suras[84] = new Sura("Boruj", 22);
		suras[85] = new Sura("Tarek", 17);
		suras[86] = new Sura("A'ala", 19);
		suras[87] = new Sura("Gasheyah", 26);

		suras[88] = new Sura("Fajra", 30);
		suras[89] = new Sura("Balad", 20);
		suras[90] = new Sura("Shams", 15);
		suras[91] = new Sura("Layl", 21);
		suras[92] = new Sura("Zoha", 11);
		suras[93] = new Sura("Alam Nashrah", 8);
		suras[94] = new Sura("Teen", 8);
		suras[95] = new Sura("Alak", 19);

		suras[96] = new Sura("Qadra", 5);
		suras[97] = new Sura("Bayyenah", 8);
		suras[98] = new Sura("Zulzelah", 8);
		suras[99] = new Sura("Adeyaat", 11);
		suras[100] = new Sura("Kareah", 11);
		suras[101] = new Sura("Takasor", 8);
		suras[102] = new Sura("Asra", 3);
		suras[103] = new Sura("Homzah", 9);

		suras[104] = new Sura("Feel", 5);
		suras[105] = new Sura("Koreysh", 4);
		suras[106] = new Sura("Maoon", 7);
		suras[107] = new Sura("Kavsar", 3);
		suras[108] = new Sura("Kaferoon", 6);
		suras[109] = new Sura("Nasra", 3);
		suras[110] = new Sura("Lahab", 5);
		suras[111] = new Sura("Ikhlas", 4);

		suras[112] = new Sura("Falak", 5);
		suras[113] = new Sura("Naas", 6);
	}

	/*
	 * Show Main with options Recitation, records etc
	 */
	public void showMain() {
		// show the last recitation in the ticker
		if (recordCount > 0) {
			// The flag is set here rather than in loadState, so counting from the last position
			// starts only once showMain has seen a record. In an empty store the first save
			// therefore stores a count of 0.
			hasPreviousRecord = true;
			// For example, lastSura 2 and lastAyat 255 produce "Last Recitation: 2 (al-Bakrah):255
			// On date: " followed by recitationDate.
			tickerText = "Last Recitation: " + lastSura + " ("
					+ suras[lastSura - 1].getName() + "):" + lastAyat
					+ " On date: " + recitationDate;
			mainList.setTicker(new Ticker(tickerText));
		}
		display.setCurrent(mainList);
	}

	/*
	 * Show Recitation Input
	 */
	public void showRecitation() {
		// The Date and Day rows are derived from the date field, which is the date that will be
		// saved.
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		recitationList = new List("Recitation", Choice.IMPLICIT);
		recitationList.append("Sura: " + sura + " (" + suras[sura - 1].getName()
				+ ")", null);
		recitationList.append("Ayat: " + ayat, null);
		recitationList.append("Date: " + calendar.get(Calendar.DAY_OF_MONTH)
				+ "/" + (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR), null);
		recitationList.append("Day: " + strDays[calendar.get(Calendar.DAY_OF_WEEK) - 1], null);
		recitationList.append("[Save]", null);
		// append cancel command to come back to main list
		recitationList.addCommand(cancelCommand);
		recitationList.setCommandListener(this);
		// focus the last selected elemnet
		recitationList.setSelectedIndex(selectedIndex, true);
		display.setCurrent(recitationList);

	}

	/*
	 * Show user detailed records
	 */
	public void showRecords() {
		int x = 0;
		String[] list = null;
		try {
			recordCount = recordStore.getNumRecords();
			// Records are read from the highest ID down to 1, so the table lists the newest first.
			// recordCount serves as the loop counter and ends at 0.
			list = new String[recordCount];
			while (recordCount > 0) {
				byte[] rec = recordStore.getRecord(recordCount);
				list[x++] = new String(rec);
				recordCount--;
			}

		} catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
		recordsTableCanvas = new TableCanvas(this, TableCanvas.RECORDS_MODE, list);
		recordsTableCanvas.addCommand(backCommand);
		recordsTableCanvas.setCommandListener(this);
		display.setCurrent(recordsTableCanvas);
	}

	/*
	 * WeeklyReport Shows you Today and 6 Days ago records
	 */
	public void showWeeklyReport() {
		Date weekStart;
		// set current time
		long today = System.currentTimeMillis();
		// 6 Days Ago
		long aWeekAgo = (today - 1000 * 60 * 60 * 24 * 6);
		weekStart = new Date(aWeekAgo);

		// Integer division by the day length turns milliseconds into whole day numbers since the
		// epoch. A record counts when its day lies in the seven days firstDay..lastDay inclusive.
		long firstDay = weekStart.getTime() / (24 * 60 * 60 * 1000);
		long lastDay = today / (24 * 60 * 60 * 1000);
		int ayatRecitedinWeek = 0;
		try {
			recordCount = recordStore.getNumRecords();
			if (recordCount == 0) {
				Alert weeklyAlert = new Alert("Weekly Average",
						"First enter your recitation details "
								+ "\nthis option will shows you"
								+ " your total recitation in last week"
								+ " and avg/day in Last week", null,
						AlertType.INFO);
				weeklyAlert.setTimeout(Alert.FOREVER);
				display.setCurrent(weeklyAlert);
				return;
			}
			boolean done = false;
			// Walks the records from newest to oldest until recordCount reaches 0. The empty-store
			// return above ensures the loop starts at ID 1 or higher.
			while (done == false) {
				byte[] rec = recordStore.getRecord(recordCount);
				String recordText = new String(rec);
				// parseDate sets only day, month and year, so the time of day comes from the
				// moment of parsing; dividing by the day length drops it.
				long recordDay = parseDate(recordText) / (24 * 60 * 60 * 1000);

				if (recordDay >= firstDay && recordDay <= lastDay)
					ayatRecitedinWeek = ayatRecitedinWeek + parseAyatCount(recordText);

				recordCount--;
				if (recordCount == 0)
					done = true;

			}
		}
		catch (RecordStoreException e1) {
			e1.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekStart);
		String report = "Last week recitation Report:\n" + "From Date: "
				+ calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + " ("
				+ strDays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")\n"
				+ "Up to Date: ";
		calendar.setTime(new Date(today));
		report += calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + " ("
				+ strDays[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")"
				+ "\n\n Ayats : " + ayatRecitedinWeek + "\n\nAverage : "
				+ ayatRecitedinWeek / 7;
		// create form to show the last week report
		Form form = new Form("LastWeek Report");
		form.append(report);
		form.addCommand(backCommand);
		form.setCommandListener(this);
		display.setCurrent(form);

	}

	/*
	 * Show User the Chart/List of suras
	 */
	public void showSuraList() {
		// Holds one header row plus one row per sura. toString's "Al-Hamd : 7" becomes "1;Al-Hamd
		// ; 7", and TableCanvas splits it at ';' into three trimmed columns.
		String[] list = new String[115];
		list[0] = "Sr.;Sura;Ayat";
		for (int i = 1; i < list.length; i++) {
			list[i] = i + ";"
					+ suras[i - 1].toString().replace(':', ';');
		}
		suraTableCanvas = new TableCanvas(this, TableCanvas.SURA_MODE, list);
		suraTableCanvas.addCommand(backCommand);
		suraTableCanvas.setCommandListener(this);
		display.setCurrent(suraTableCanvas);
	}

	public void showAbout() {
		aboutAlert = new Alert("About",
				"application keeps record of quran Recitation", null,
				AlertType.INFO);
		AboutCanvas aboutCanvas = new AboutCanvas();
		aboutCanvas.addCommand(backCommand);
		aboutCanvas.setCommandListener(this);
		// the alert shows first, then gives way to the canvas
		display.setCurrent(aboutAlert, aboutCanvas);
	}

	/**
	 * The page only asks for confirmation. The deletion runs when commandAction receives the
	 * "Format" command from this form.
	 */
	private void showDeleteConfirm() {
		Form delete = new Form("Delete All Data");
		StringItem st = new StringItem("Do you want to Delete all Old Records",
				"");
		delete.append(st);
		st = new StringItem("Are You Sure ?", "");
		delete.append(st);
		st = new StringItem("", "Need to restart this programme");
		delete.append(st);
		delete.addCommand(formatCommand);
		delete.addCommand(cancelCommand);
		delete.setCommandListener(this);
		display.setCurrent(delete);
	}

	public void showError(String err) {
		errorAlert = new Alert("Error", err, null, AlertType.ERROR);
		errorAlert.setTimeout(Alert.FOREVER);
		display.setCurrent(errorAlert);

	}

	/**
	 * Expects the record to begin with "d/m/yyyy;" and splits that text at the two '/' characters.
	 * All Calendar fields other than day, month and year keep the values of the current moment.
	 */
	public static long parseDate(String str) {
		// extract the date part (d/m/yyyy) before the first ';'
		int pos = str.indexOf(";");
		String datePart;
		datePart = str.substring(0, pos);
		Calendar calendar = Calendar.getInstance();
		// extract date from dateField
		int slash1 = datePart.indexOf("/", 0);
		int dom = Integer.parseInt(datePart.substring(0, slash1));
		// set Calendar day of month
		calendar.set(Calendar.DAY_OF_MONTH, dom);
		int slash2 = datePart.indexOf("/", slash1 + 1);
		// month extracted from dateField
		int month = Integer.parseInt(datePart.substring(slash1 + 1, slash2));
		calendar.set(Calendar.MONTH, (month - 1));
		int year = Integer.parseInt(datePart.substring(slash2 + 1));
		calendar.set(Calendar.YEAR, year);
		return calendar.getTime().getTime();

	}

	/**
	 * Skips the first two ';' and parses everything after the second, so "d/m/yyyy;2:10;15" yields
	 * 15, the count that computeAyatCount stored.
	 */
	public static int parseAyatCount(String str) {
		int pos = str.indexOf(';');
		pos = str.indexOf(';', pos+1 );
		return Integer.parseInt(str.substring(pos+1));
	}

	// ask the user for the sura number
	public void showSuraInput() {
		// The NUMERIC box takes at most 3 characters; the range check against 1..114 and lastSura
		// happens in commandAction.
		suraBox = new TextBox("Sura No.", Integer.toString(sura), 3,
				TextField.NUMERIC);
		suraBox.addCommand(cancelCommand);
		suraBox.addCommand(okCommand);
		suraBox.setCommandListener(this);
		display.setCurrent(suraBox);
	}

	// ask the user for the ayat number
	public void showAyatInput() {
		ayatBox = new TextBox("Ayat No.", Integer.toString(ayat), 3,
				TextField.NUMERIC);
		ayatBox.addCommand(cancelCommand);
		ayatBox.addCommand(okCommand);
		ayatBox.setCommandListener(this);
		display.setCurrent(ayatBox);
	}

	public void showDateInput() {
		// first date is the label and second is the input mode (date only)
		dateField = new DateField("Date", DateField.DATE);
		dateField.setDate(date);
		dateForm = new Form("Enter Date");
		// appen this interface to the display
		dateForm.append(dateField);
		dateForm.addCommand(okCommand);
		dateForm.addCommand(cancelCommand);
		dateForm.setCommandListener(this);
		display.setCurrent(dateForm);
	}

	/**
	 * Builds the layout that loadState, parseDate, parseAyatCount and the records table all parse.
	 * For example, sura 2, ayat 10 and a count of 15 give "d/m/yyyy;2:10;15". Calendar.DATE is the
	 * same field as DAY_OF_MONTH.
	 */
	private String buildRecord() {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		totalAyats = computeAyatCount();
		return calendar.get(Calendar.DATE) + "/"
				+ (calendar.get(Calendar.MONTH) + 1) + "/"
				+ calendar.get(Calendar.YEAR) + ";" + sura + ":" + ayat + ";"
				+ totalAyats;
	}

	/*
	 * load the state from the persistent storage
	 */
	private void loadState(String text) {

		// The date is the text before the first ';'. The sura lies between that ';' and the first
		// ':', and the ayat between the ':' and the second ';'. The count field is not read. For
		// example, "...;3:20;33" gives lastSura 3 and lastAyat 20.
		int sliceStart = text.indexOf(";");
		recitationDate = text.substring(0, sliceStart);
		// extract sura no;ayat no;ayat count recited
		sliceStart++;
		int sliceEnd = text.indexOf(";", sliceStart);
		int posOfColom = text.indexOf(":");
		lastSura = Integer.parseInt(text.substring(sliceStart, posOfColom));
		lastAyat = Integer.parseInt(text.substring(posOfColom + 1, sliceEnd));
		// set last recitation to current input
		sura = lastSura;
		ayat = lastAyat;
	}

	/**
	 * A worked case: last 1:5 and pending 3:10 give (7 - 5) from sura 1, plus 286 for sura 2, plus
	 * 10, which is 298. Within one sura, 2:10 to 2:25 gives 15. The earlier-sura branch shows an
	 * error and returns 0, but saveRecitation rejects that case before calling buildRecord.
	 */
	private int computeAyatCount() {
		int total = 0;
		if (hasPreviousRecord == false) {
			return 0;
		} else if (lastSura == sura) {
			// if still reciting same sura
			total = ayat - lastAyat;
		} else if (lastSura < sura) {
			// reciting the next sura
			int s = lastSura + 1;
			total = (suras[lastSura - 1].getAyatCount()) - lastAyat;
			// add count of ayats reciated in between
			while (s < sura) {
				total += suras[s - 1].getAyatCount();
				s++;
			}
			total += ayat;
		}
		// sura is before the last recited one
		else {
			showError("Invalid Sura or Ayat");
		}
		return total;
	}

	public void saveRecitation() {
		// Rejects any position not strictly after the last one. With a last position of 2:10, both
		// 2:10 and any ayat of sura 1 are refused.
		if ((sura < lastSura) || (sura == lastSura && ayat <= lastAyat)) {
			showError("Invalid sura no. or ayat no.\n current recitation can't be equal or less then from last recitation");
		} else {

			String rec = buildRecord();
			byte[] recordBytes = rec.getBytes();
			// add record to record store
			try {
				// addRecord returns the new record's ID. Since IDs rise from 1 with each add, that
				// ID equals the record count, and showMain's ticker check stays true.
				recordCount = recordStore.addRecord(recordBytes, 0,
						recordBytes.length);
			} catch (RecordStoreException e) {
				e.printStackTrace();
				showError("Recitation not saved");
				return;
			}

			lastSura = sura;
			lastAyat = ayat;
			// The ticker then shows "Today" instead of the date text stored in the record.
			recitationDate = "Today";
			// The next recitation screen opens with the sura row focused.
			selectedIndex = 0;

			showMain();
		}
	}

	protected void pauseApp() {
		// startApp opens the store again on resume
		closeRecordStore();
	}

	/**
	 * Also called directly by the Exit and Format commands, not only by the application manager.
	 */
	protected void destroyApp(boolean unconditional) {
		closeRecordStore();
		notifyDestroyed();
	}

	private void closeRecordStore() {
		try {
			// recordStore stays null when openRecordStore failed in startApp.
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// already closed, as Format closes it before deleting the store
		}
	}

	/**
	 * The order of checks matters. Exit is tested first, then specific screens, and the general
	 * Back/Cancel branch near the end returns to the main list. The recitation list's and the
	 * input boxes' own Cancel handling must therefore be tested before that branch.
	 */
	public void commandAction(Command com, Displayable d) {
		String label = com.getLabel();
		if (label.equals("Exit")) {
			destroyApp(true);
		} else {
			if (d == mainList) {
				// take the difernt options of list
				List list = (List) display.getCurrent();
				switch (list.getSelectedIndex()) {
				case 0:
					showRecitation();
					break;
				case 1:
					showRecords();
					break;
				case 2:
					showWeeklyReport();
					break;
				case 3:
					showSuraList();
					break;
				case 4:
					showDeleteConfirm();
					break;
				case 5:
					showAbout();
					break;
				}
			} else {
				if (d == recitationList) {

					if (label.equals("Cancel")) {
						// Cancel throws away the pending sura and ayat by restoring the last saved
						// position.
						sura = lastSura;
						ayat = lastAyat;
						showMain();
					} else {
						List list = (List) display.getCurrent();
						selectedIndex = list.getSelectedIndex();
						// take the difernt options of list
						switch (list.getSelectedIndex()) {
						case 0:
							showSuraInput();
							break;
						case 1:
							showAyatInput();
							break;
						case 2:
							showDateInput();
							break;
						case 3:
							// The Day row is derived from the date row and has no editor, so
							// selecting it does nothing.
							return;
						case 4:
							saveRecitation();

						}
					}
				} else if (d == suraBox && label.equals("Ok")) {
					if (suraBox.size() == 0) {
						showError("Invalid sura number!!!");
					} else {
						int suraTemp = Integer.parseInt(suraBox.getString(), 10);
						// Numbers below lastSura are refused, so the pending position can never
						// move back to an earlier sura.
						if (suraTemp > 114 || suraTemp < lastSura || suraTemp == 0) {
							showError("Invalid Sura number!!. Enter sura between 1-114");
						} else {
							sura = suraTemp;
							// A new sura presets the ayat to its last ayat and moves focus to the
							// ayat row for adjustment.
							ayat = suras[sura - 1].getAyatCount();
							selectedIndex = 1;
							showRecitation();
						}
					}
				} else {
					if (d == ayatBox && label.equals("Ok")) {
						if (ayatBox.size() == 0) {
							showError("Invalid ayat number!!!");
						} else {
							// input ayat no.
							int ayatTemp = Integer.parseInt(ayatBox.getString(),
									10);

							// The ayat must lie within 1..the sura's ayat count; for sura 1 that
							// is 1 to 7.
							if (ayatTemp > suras[sura - 1].getAyatCount() || ayatTemp < 1) {
								showError("Ayat of sura " + sura + "("
										+ suras[sura - 1].getName()
										+ ") should be within 1"
										+ " to "
										+ suras[sura - 1].getAyatCount());
							} else {
								if (sura == lastSura && ayatTemp <= lastAyat) {
									showError("Recitation must more from last recitation");
								} else {
									ayat = ayatTemp;
									// Moves focus to the "[Save]" row at index 4.
									selectedIndex = 4;
									showRecitation();

								}
							}
						}
					} else {
						if (d == dateForm) {
							// Cancel on the date form keeps the old date but still returns to the
							// recitation list.
							if (label.equals("Ok")) {
								// set the selected date to date object
								date = dateField.getDate();
							}
							showRecitation();
						} else {
							if ((d == ayatBox | d == suraBox)
									&& label.equals("Cancel")) {
								showRecitation();
							} else {
								// Reached by Back on the table canvases, the weekly report form
								// and the about canvas, and by Cancel on the delete confirmation.
								if (label.equals("Back")
										|| label.equals("Cancel")) {
									showMain();
								} else {
									if (label.equals("Format")) {
										try {
											// The store is closed before deleteRecordStore because
											// MIDP refuses to delete an open store. destroyApp's
											// own close then fails and is caught there. The MIDlet
											// exits on either path, which matches the form's note
											// about restarting.
											recordStore.closeRecordStore();

											RecordStore.deleteRecordStore("recdata");
											destroyApp(true);
										} catch (RecordStoreException e) {
											e.printStackTrace();
											destroyApp(true);
										}

									}

								}
							}
						}
					}
				}
			}
		}
	}

}
