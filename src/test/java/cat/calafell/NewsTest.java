/*
 * Checks the news list and detail screens against a local HTTP server that serves the stubs/news
 * folder on port 80, started before each test and stopped after. It also checks ParseDateUtil's
 * date handling. Tests that need a different answer write noticias_EN.json into a temporary folder
 * and restart the server on it. Screens are reached from the map's btnCalafell button, and the
 * tests poll with waitFor for results that load over the network.
 */
package cat.calafell;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cat.calafell.util.ParseDateUtil;

import com.sun.net.httpserver.HttpServer;

import news.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news, against the news server stand-in of stubs/news, started here on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * serve replaces this, so stopServer stops whichever server was started last.
	 */
	private HttpServer server;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start(80, new File("stubs/news"));
	}

	@After
	public void stopServer() {
		closeAll();
		server.stop(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The server answers with this body in place of the stand-in's English news. */
	private void serve(String body) throws Exception {
		// The old server stops first so the new one can bind port 80. The body goes out as UTF-8
		// bytes, the encoding the accent test relies on.
		server.stop(0);
		Files.write(new File(folder.getRoot(), "noticias_EN.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
		server = NewsServer.start(80, folder.getRoot());
	}

	private static ListaNoticiasActivity openNews() {
		MapActivity map = launchToMap();
		tap(map, R.id.btnCalafell);
		assertEquals(R.anim.rotate_in, shadowOf(map).getPendingTransitionEnterAnimationResourceId());
		return (ListaNoticiasActivity) follow();
	}

	@Test
	public void theListShowsTheServersNews() {
		ListaNoticiasActivity list = openNews();
		ListView rows = (ListView) list.findViewById(R.id.listaNoticias);
		// Rows appear after the download ends, by which time the progress bar is gone.
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());

		View first = rows.getChildAt(0);
		// The server's 2014-07-21 date shows day first, and the long title is cut short with three
		// dots.
		assertEquals("21/07/2014", text(first, R.id.lblFecha));
		assertEquals("Summer festival: castellers, fireworks and music in the main...", text(first, R.id.lblTitulo));
		assertEquals("The castle opens at night", text(rows.getChildAt(1), R.id.lblTitulo));
		// The first row has a layout of its own, its picture across the row
		assertNotEquals(first.findViewById(R.id.imgNoticia).getWidth(), rows.getChildAt(1).findViewById(R.id.imgNoticia).getWidth());
		// Row images load after the rows themselves, so the third one is polled for.
		waitFor(() -> ((ImageView) rows.getChildAt(2).findViewById(R.id.imgNoticia)).getDrawable() != null);
	}

	@Test
	public void aRowOpensItsNewsOnceItsImageHasLoaded() {
		ListaNoticiasActivity list = openNews();
		ListView rows = (ListView) list.findViewById(R.id.listaNoticias);
		waitFor(() -> rows.getChildCount() == 3);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertEquals(R.anim.slide_in_left, shadowOf(list).getPendingTransitionEnterAnimationResourceId());

		DetalleNoticiaActivity detail = (DetalleNoticiaActivity) follow();
		View content = detail.findViewById(R.id.scrollViewContent);
		// The content stays hidden until the image has loaded, then shows with the progress bar
		// gone.
		assertEquals(View.INVISIBLE, content.getVisibility());
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
		assertNotNull(((ImageView) detail.findViewById(R.id.imgNoticia)).getDrawable());
		assertEquals("14/07/2014", text(content, R.id.lblFecha));
		assertEquals("The castle opens at night", text(content, R.id.lblTitulo));
		assertTrue(text(content, R.id.lblTexto).startsWith("Every Friday in July"));

		back(detail);
		// Going back sets slide_out_right on the detail screen.
		assertEquals(R.anim.slide_out_right, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void aNewsWhoseImageFailsToLoadIsShownAllTheSame() throws Exception {
		// Both image addresses fail to load, yet the detail still appears with its text and no
		// spinner.
		serve("{\"noticias\":[{\"id\":\"1\",\"fecha\":\"2014-07-21 10:00:00\",\"titulo\":\"No picture\",\"texto\":\"Its text\","
				+ "\"imagenM\":\"http://news.example/images/none.png\",\"imagenS\":\"http://news.example/images/none.png\"}]}");
		ListaNoticiasActivity list = openNews();
		ListView rows = (ListView) list.findViewById(R.id.listaNoticias);
		waitFor(() -> rows.getChildCount() == 1);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		DetalleNoticiaActivity detail = (DetalleNoticiaActivity) follow();
		View content = detail.findViewById(R.id.scrollViewContent);
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
		assertEquals("Its text", text(content, R.id.lblTexto));
	}

	@Test
	public void anAccentAcrossTheFirstKilobyteIsReadWhole() throws Exception {
		String head = "{\"noticias\":[{\"id\":\"1\",\"fecha\":\"2014-07-21 10:00:00\",\"imagenM\":\"\",\"imagenS\":\"\",\"texto\":\"";
		String tail = "\",\"titulo\":\"";
		// The two bytes of the È are the 1024th and the 1025th of the answer
		serve(head + "x".repeat(1023 - head.length() - tail.length()) + tail + "Èxit de la Festa Major\"}]}");
		ListView rows = (ListView) openNews().findViewById(R.id.listaNoticias);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("Èxit de la Festa Major", text(rows.getChildAt(0), R.id.lblTitulo));
	}

	@Test
	public void withNoServerTheListSaysSo() {
		// With no server the download fails: a networkError toast shows and the list gets no
		// adapter.
		server.stop(0);
		ListaNoticiasActivity list = openNews();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(list.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) list.findViewById(R.id.listaNoticias)).getAdapter());
	}

	@Test
	public void datesAreShownDayFirstAndUnreadableOnesAsTheyCame() {
		ParseDateUtil parseDate = new ParseDateUtil();
		// Day and month swap places and the time is dropped, so 23:59:59 stays on 5 January.
		assertEquals("05/01/2015", parseDate.parse("2015-01-05 23:59:59"));
		assertEquals("ayer", parseDate.parse("ayer"));
		// The parser is not lenient, so month 13 and day 45 are rejected and the string comes back
		// untouched.
		assertEquals("2015-13-45 10:00:00", parseDate.parse("2015-13-45 10:00:00"));
		// Null falls into the catch like any unreadable value and is returned as given.
		assertNull(parseDate.parse(null));
	}
}
