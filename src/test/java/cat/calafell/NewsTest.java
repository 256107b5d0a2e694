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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static cat.calafell.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news, against the news server stand-in of stubs/news, started here on port 80.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private HttpServer server;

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
		waitFor(() -> rows.getChildCount() == 3);
		assertEquals(View.GONE, list.findViewById(R.id.progressBar).getVisibility());

		View first = rows.getChildAt(0);
		assertEquals("21/07/2014", text(first, R.id.lblFecha));
		assertEquals("Summer festival: castellers, fireworks and music in the main...", text(first, R.id.lblTitulo));
		assertEquals("The castle opens at night", text(rows.getChildAt(1), R.id.lblTitulo));
		// The first row has a layout of its own, its picture across the row
		assertNotEquals(first.findViewById(R.id.imgNoticia).getWidth(), rows.getChildAt(1).findViewById(R.id.imgNoticia).getWidth());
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
		assertEquals(View.INVISIBLE, content.getVisibility());
		waitFor(() -> content.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
		assertNotNull(((ImageView) detail.findViewById(R.id.imgNoticia)).getDrawable());
		assertEquals("14/07/2014", text(content, R.id.lblFecha));
		assertEquals("The castle opens at night", text(content, R.id.lblTitulo));
		assertTrue(text(content, R.id.lblTexto).startsWith("Every Friday in July"));

		back(detail);
		assertEquals(R.anim.slide_out_right, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void withNoServerTheListSaysSo() {
		server.stop(0);
		ListaNoticiasActivity list = openNews();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(list.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) list.findViewById(R.id.listaNoticias)).getAdapter());
	}

	@Test
	public void datesAreShownDayFirstAndUnreadableOnesAsTheyCame() {
		ParseDateUtil parseDate = new ParseDateUtil();
		assertEquals("05/01/2015", parseDate.parse("2015-01-05 23:59:59"));
		assertEquals("ayer", parseDate.parse("ayer"));
		assertEquals("2015-13-45 10:00:00", parseDate.parse("2015-13-45 10:00:00"));
		assertNull(parseDate.parse(null));
	}
}
