package cat.calafell.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ParseDateUtil {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String SHOWN_FORMAT = "dd/MM/yyyy";

	/**
	 * Turns the server's date ("2014-07-21 10:30:00") into the shown one ("21/07/2014"). A value
	 * that cannot be read comes back as it was.
	 */
	public String parse(String fecha) {
		try {
			SimpleDateFormat serverFormat = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
			serverFormat.setLenient(false);
			return new SimpleDateFormat(SHOWN_FORMAT, Locale.US).format(serverFormat.parse(fecha));
		} catch (Exception e) {
			return fecha;
		}
	}
}
