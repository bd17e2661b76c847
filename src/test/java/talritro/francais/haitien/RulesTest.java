/*
 * Robolectric tests of the app's helpers, each starting from a fresh process state because setUp
 * drops the database and session singletons. They cover the default settings and server URL
 * normalising, language labels and locales, the list helpers over the session's translations, and
 * device helpers such as pixel sizes, device names and country codes. TranslationFetcher is run
 * against a local HTTP server, and the database tests check how lookups match text and count hits.
 * The last test checks how ad display events sort.
 */
package talritro.francais.haitien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talritro.francais.haitien.AppReset.translation;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.startapp.android.publish.model.ads.AdDisplayEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import talritro.francais.haitien.database.TranslationDatabase;
import talritro.francais.haitien.gcm.DeviceInfo;
import talritro.francais.haitien.model.Translation;
import talritro.francais.haitien.setting.LocalSharedPrefManager;
import talritro.francais.haitien.tools.DisplayUtils;
import talritro.francais.haitien.tools.TranslationFetcher;
import talritro.francais.haitien.tools.TranslationSession;
import talritro.francais.haitien.tools.TranslationUtils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppReset.newProcess();
    }

    @Test
    public void settingsDefaultUrlAndScreen() {
        // With nothing stored, the direction defaults to French into Creole.
        assertEquals("fr", LocalSharedPrefManager.getSourceLanguage(context));
        assertEquals("ht", LocalSharedPrefManager.getTargetLanguage(context));
        LocalSharedPrefManager.setServerUrl(context, "localhost:8080");
        assertEquals("http://localhost:8080/", LocalSharedPrefManager.getServerUrl(context));
        LocalSharedPrefManager.setServerUrl(context, "http://example.org/");
        assertEquals("http://example.org/", LocalSharedPrefManager.getServerUrl(context));
        LocalSharedPrefManager.setServerUrl(context, "https://example.org/");
        assertEquals("https://example.org/", LocalSharedPrefManager.getServerUrl(context));

        LocalSharedPrefManager.setGpEnabled(context, false);
        // Setting up LocalSharedPrefManager as an activity turns the gp setting back on, even
        // though it was just set to false.
        Robolectric.buildActivity(LocalSharedPrefManager.class).setup();
        assertTrue(LocalSharedPrefManager.isGpEnabled(context));
    }

    @Test
    public void languagesLabelsAndLocales() {
        // getLanguageName goes from label to code, the reverse of getLanguageLabel; a code with no
        // label gives "", and a code with no locale of its own gives the default locale.
        assertEquals("fr", TranslationUtils.getLanguageName("Français", context));
        assertEquals("Kreyòl", TranslationUtils.getLanguageLabel("ht", context));
        assertEquals("", TranslationUtils.getLanguageLabel("es", context));
        assertEquals(Locale.FRENCH, TranslationUtils.getLocaleForCode("fr"));
        assertEquals(Locale.getDefault(), TranslationUtils.getLocaleForCode("ht"));
    }

    @Test
    public void listHelpersMatchTrimmedOriginalText() {
        List list = new ArrayList(Arrays.asList(translation("a", "1"), translation("b", "2")));
        // The list is reversed in place and returned as the same object: [a, b] becomes [b, a].
        assertSame(list, TranslationUtils.reverseList(list));
        assertEquals("b", ((Translation) list.get(0)).getOriginalText());
        // The query is trimmed before it is matched, so " a " finds the row a, which is now at
        // index 1.
        assertSame(list.get(1), TranslationUtils.findByText(list, " a "));
        assertNull(TranslationUtils.findByText(list, "c"));

        TranslationSession.getInstance().setTranslations(list);
        // Removal matches on the trimmed original text only: "b " removes b even though its
        // translation differs.
        TranslationUtils.removeTranslation(translation("b ", "other"));
        assertEquals(1, list.size());
        assertEquals("a", ((Translation) list.get(0)).getOriginalText());
    }

    @Test
    public void deviceHelpers() {
        assertTrue(TranslationUtils.isNetworkConnected(context));
        context.getResources().getDisplayMetrics().density = 2f;
        // At density 2, 16 dp is 16 × 2 = 32 px.
        assertEquals(32f, DisplayUtils.dpToPx(context, 16f), 0f);

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "samsung galaxy s");
        // A model that starts with the manufacturer is shown alone, each word capitalised;
        // otherwise the capitalised manufacturer goes first, and "htc" is shown in capitals.
        assertEquals("Samsung Galaxy S", DeviceInfo.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "SM-G900");
        assertEquals("Samsung SM-G900", DeviceInfo.getDeviceName());
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "htc");
        assertEquals("HTC SM-G900", DeviceInfo.getDeviceName());
        assertEquals(Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")", DeviceInfo.getInstance(context).getOsVersion());

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null with neither ISO code set; the network code is lower-cased, and a SIM code, once
        // set, wins over it ("HT" over "FR").
        assertNull(DeviceInfo.getCountryCode(context));
        shadowOf(telephony).setNetworkCountryIso("FR");
        assertEquals("fr", DeviceInfo.getCountryCode(context));
        shadowOf(telephony).setSimCountryIso("HT");
        assertEquals("ht", DeviceInfo.getCountryCode(context));
    }

    @Test
    public void fetcherJoinsTheTranslatedTextOfTheFirstLine() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The query "ok" gets an array whose first line holds the translated segment, with an
            // escaped quote and newline, followed by a second line; any other query gets HTML.
            byte[] body = ("ok".equals(query)
                    ? "[[[\"Li di \\\"bonjou\\\"\\nmen\",\"Il dit\",null,null,1]],null,\"fr\"]\nnext line"
                    : "<html>no translation</html>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort() + "/?";
            // The fetcher unescapes \" and \n in the segment and ignores everything after the
            // first line.
            assertEquals("Li di \"bonjou\"\nmen", new TranslationFetcher().fetchTranslation(base + "ok"));
            assertEquals("false", new TranslationFetcher().fetchTranslation(base + "other"));
        } finally {
            server.stop(0);
        }
        // A body with no translation and a refused connection both come back as the string
        // "false".
        assertEquals("false", new TranslationFetcher().fetchTranslation("http://localhost:1/"));
    }

    @Test
    public void findTranslationLooksUpBothWaysAndCounts() {
        TranslationDatabase database = TranslationDatabase.getInstance(context);
        database.createDatabase();
        database.insertTranslation(translation("Bonjour", "Bonjou"));

        // Matching ignores case, and the second argument is the target language: looking up the
        // Creole text with target "fr" gives the row reversed, with its languages and texts
        // swapped.
        Translation reverse = database.findTranslation("bonjou", "fr");
        assertEquals("ht", reverse.getLangFrom());
        assertEquals("fr", reverse.getLangTo());
        assertEquals("Bonjou", reverse.getOriginalText());
        assertEquals("Bonjour", reverse.getTranslationText());
        Translation direct = database.findTranslation("BONJOUR", "ht");
        assertEquals("Bonjou", direct.getTranslationText());
        // The count climbs with the lookups: the direct find reports 2, and the search right after
        // reports 3.
        assertEquals(2, direct.getCount().intValue());
        // French text asked for in French matches no row.
        assertNull(database.findTranslation("Bonjour", "fr"));
        assertEquals(3, ((Translation) database.searchTranslations("fr", "ht").get(0)).getCount().intValue());

        // the history keeps the 20 most searched rows, least searched first
        Translation searched = translation("Merci", "Mèsi");
        searched.setCount(5);
        for (int i = 0; i < 20; i++) {
            database.insertTranslation(searched);
        }
        List top = database.searchTranslations("fr", "ht");
        assertEquals(20, top.size());
        // The Bonjour row, with the lower count, falls out of the 20, so even the first row
        // reports 5.
        assertEquals(5, ((Translation) top.get(0)).getCount().intValue());
    }

    @Test
    public void adEventsSortByDisplayTimeAndKeepNoNullTag() throws Exception {
        AdDisplayEvent first = new AdDisplayEvent(null, null);
        // The pause gives the second event a later display time, so sorting must put it after the
        // first.
        Thread.sleep(5);
        AdDisplayEvent second = new AdDisplayEvent(null, "tag");
        List<AdDisplayEvent> events = new ArrayList<AdDisplayEvent>(Arrays.asList(second, first));
        Collections.sort(events);
        assertEquals(Arrays.asList(first, second), events);
        assertEquals(0, first.compareTo(first));
        assertEquals("", first.b());
    }
}
