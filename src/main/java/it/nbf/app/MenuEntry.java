/*
 * Holds one menu entry as a fixed array of fifteen strings. The constructor fills the array in
 * parameter order, and each getter reads one index. serialize writes the entries out for the menu
 * file. Stored lines depend on these positions, so the constructor order, the getter indices and
 * the file layout must all change together.
 */
package it.nbf.app;

/**
 * One entry of the menu that LOGIN returns: a section header (type "S") or an item (type "N").
 * Saved to and read back from the "menu_data" file as its 15 fields joined by ";-;", ending in
 * ";_;".
 */
public class MenuEntry {
	/**
	 * Indices follow the constructor's parameter order, from 0 for sectionCode to 14 for type, and
	 * serialize writes them in that same order.
	 */
	private String[] fields;

	public MenuEntry(String sectionCode, String sectionTitle, String action, String title, String label,
			String iconUrl, String icon, String onlineOnly, String param1, String param2, String param3,
			String param4, String param5, String param6, String type) {
		fields = new String[] { sectionCode, sectionTitle, action, title, label, iconUrl, icon, onlineOnly,
				param1, param2, param3, param4, param5, param6, type };
	}

	public String getSectionCode() { return fields[0]; }
	public String getSectionTitle() { return fields[1]; }
	public String getAction() { return fields[2]; }
	public String getTitle() { return fields[3]; }
	public String getLabel() { return fields[4]; }
	public String getIconUrl() { return fields[5]; }
	public String getIcon() { return fields[6]; }
	public String getOnlineOnly() { return fields[7]; }
	public String getParam1() { return fields[8]; }
	public String getParam2() { return fields[9]; }
	public String getParam3() { return fields[10]; }
	public String getParam4() { return fields[11]; }
	public String getParam5() { return fields[12]; }
	public String getParam6() { return fields[13]; }
	public String getType() { return fields[14]; }

	/**
	 * Fields must not contain ";-;" or ";_;", because those strings mark the field and entry
	 * boundaries. String.join writes a null field as the text "null". Example: fields "A", "B", …
	 * , "N" become "A;-;B;-;…;-;N;_;".
	 */
	public String serialize() {
		return String.join(";-;", fields) + ";_;";
	}
}
