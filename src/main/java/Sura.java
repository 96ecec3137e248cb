final class Sura {
	private String name;

	private int ayatCount;

	public Sura(String s,int i) {
		name=s;
		ayatCount=i;
	}

	public final String getName() {
		return name;
	}

	public final int getAyatCount() {
		return ayatCount;
	}
	/**
	 * The " : " separator is what showSuraList replaces to split the table columns.
	 */
	public final String toString(){
		return (name+" : "+ayatCount);
	}
}
