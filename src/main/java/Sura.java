/**
 * Holds a sura's name and ayat count; toString yields "name : count", which showSuraList reformats
 * into table columns.
 */
final class Sura {
	private String name;

	private int ayatCount;

	public Sura(String name,int ayatCount) {
		this.name=name;
		this.ayatCount=ayatCount;
	}

	public final String getName() {
		return name;
	}

	public final int getAyatCount() {
		return ayatCount;
	}
	public final String toString(){
		return (name+" : "+ayatCount);
	}
}
