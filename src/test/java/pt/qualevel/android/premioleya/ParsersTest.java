/*
 * Tests the feed parsers and JSONParsingValidator under Robolectric, so org.json is Android's
 * implementation. Inputs are strings shaped as an object with a features array whose entries carry
 * a properties object. List parsers return one model per usable feature, in input order.
 * Single-item parsers keep the last usable feature, and features lacking a member the parser needs
 * are skipped rather than failing the whole parse. Truncated JSON, a missing features array or an
 * array where an object is expected raise JSONException.
 */
package pt.qualevel.android.premioleya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;

import pt.qualevel.android.premioleya.models.Biografia;
import pt.qualevel.android.premioleya.models.Evento;
import pt.qualevel.android.premioleya.models.Livro;
import pt.qualevel.android.premioleya.parsers.BiografiaParser;
import pt.qualevel.android.premioleya.parsers.EventoParser;
import pt.qualevel.android.premioleya.parsers.LivroParser;
import pt.qualevel.android.premioleya.parsers.NotificacaoReceivedParser;
import pt.qualevel.android.premioleya.utilities.validators.JSONParsingValidator;

/** The parsers' rules (one parser of each shape) and JSONParsingValidator's typed reads, on Android's org.json. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * A feature with no properties object, which the parsers skip.
     */
    private static final String NO_PROPERTIES = "{\"geometry\":{}}";

    /**
     * Joins the given feature strings into the top-level object, so features(a, b) gives
     * {"features":[a,b]}.
     */
    private static String features(String... features) {
        return "{\"features\":[" + String.join(",", features) + "]}";
    }

    /**
     * Wraps raw member text: "livro_id":"1" becomes {"properties":{"livro_id":"1"}}.
     */
    private static String props(String members) {
        return "{\"properties\":{" + members + "}}";
    }

    /**
     * The smallest biography feature the tests build: an id plus empty premios and redes_sociais
     * arrays.
     */
    private static String bio(String id) {
        return props("\"biografia_id\":\"" + id + "\",\"premios\":[],\"redes_sociais\":[]");
    }

    @Test
    public void featuresWithoutPropertiesAreSkipped() throws Exception {
        // The middle feature has no properties, so two books come back in input order, and index 1
        // is the third feature, id 2.
        ArrayList<Livro> livros = new LivroParser(features(props("\"livro_id\":\"1\""), NO_PROPERTIES,
                props("\"livro_id\":\"2\""))).getItems();
        assertEquals(2, livros.size());
        assertEquals("2", livros.get(1).getLivro_id());
        // The skipped trailing feature leaves the earlier biography as the single result.
        assertEquals("1", new BiografiaParser(features(bio("1"), NO_PROPERTIES)).getItem().getBiografia_id());
    }

    @Test
    public void detailFeatureWithoutCommentsIsSkipped() throws Exception {
        // The second feature has no comments array, so it is skipped, and event 1 with its one
        // comment is kept.
        Evento evento = new EventoParser(features(
                props("\"evento_id\":\"1\",\"comments\":[{\"nome_user\":\"Ana\",\"comentario\":\"Bom\"}]"),
                props("\"evento_id\":\"2\""))).getItem();
        assertEquals("1", evento.getId());
        assertEquals("Ana", evento.getComentarios().get(0).getNome_user());
    }

    @Test
    public void lastGoodFeatureWins() throws Exception {
        // Both events are usable, so the later one replaces the earlier; its name member is read
        // as the event's nome.
        Evento evento = new EventoParser(features(props("\"evento_id\":\"1\",\"comments\":[]"),
                props("\"evento_id\":\"2\",\"name\":\"Feira\",\"comments\":[]"))).getItem();
        assertEquals("Feira", evento.getNome());
        Biografia biografia = new BiografiaParser(features(bio("1"), bio("2"))).getItem();
        assertEquals("2", biografia.getBiografia_id());
    }

    @Test
    public void badJsonThrows() {
        // Truncated mid-object, so parsing fails before any feature is read.
        String bad = "{\"features\":[{\"properties\":";
        assertThrows(JSONException.class, () -> new LivroParser(bad).getItems());
        // Valid JSON without a features array also throws, instead of giving an empty list.
        assertThrows(JSONException.class, () -> new LivroParser("{}").getItems());
        assertThrows(JSONException.class, () -> new EventoParser(bad).getItem());
        assertThrows(JSONException.class, () -> new BiografiaParser(bad).getItem());
        // A JSON array where the parser expects an object.
        assertThrows(JSONException.class, () -> new NotificacaoReceivedParser("[]").getItem());
    }

    @Test
    public void validatorReadsTypesAndGivesNullForAbsentNullBlankOrWrongType() throws Exception {
        // One member per case: a string, JSON null, a whitespace-only string, an int, a double, a
        // boolean and a non-numeric string.
        JSONObject o = new JSONObject("{\"s\":\"texto\",\"nul\":null,\"blank\":\" \",\"i\":42,\"d\":2.5,"
                + "\"b\":true,\"word\":\"abc\"}");
        assertEquals("texto", JSONParsingValidator.getStringIfNotNull(o, "s"));
        assertNull(JSONParsingValidator.getStringIfNotNull(o, "nul"));
        // A whitespace-only string counts as absent, like JSON null and a missing key.
        assertNull(JSONParsingValidator.getStringIfNotNull(o, "blank"));
        assertNull(JSONParsingValidator.getStringIfNotNull(o, "absent"));
        assertEquals(Integer.valueOf(42), JSONParsingValidator.getIntIfNotNull(o, "i"));
        // A string that isn't a number gives null rather than throwing; the same holds for the
        // boolean read below.
        assertNull(JSONParsingValidator.getIntIfNotNull(o, "word"));
        assertEquals(Double.valueOf(2.5), JSONParsingValidator.getDoubleIfNotNull(o, "d"));
        assertNull(JSONParsingValidator.getDoubleIfNotNull(o, "absent"));
        assertTrue(JSONParsingValidator.getBooleanIfNotNull(o, "b"));
        assertNull(JSONParsingValidator.getBooleanIfNotNull(o, "word"));
    }

    @Test
    public void validatorReadsIso8601Dates() throws Exception {
        // utc has milliseconds and Z, plain has no zone, ref has a +01:00 offset, and bad is not
        // ISO 8601.
        JSONObject o = new JSONObject("{\"utc\":\"2015-03-01T18:30:00.250Z\",\"plain\":\"2015-03-01T18:30:00\","
                + "\"ref\":\"2015-03-01T18:30:00+01:00\",\"bad\":\"01/03/2015\"}");
        Date expected = Date.from(Instant.parse("2015-03-01T18:30:00Z"));
        // With false the value is read as UTC and the .250 fraction is dropped, so utc and plain
        // give the same instant.
        assertEquals(expected, JSONParsingValidator.getDateIfNotNull(o, "utc", false));
        assertEquals(expected, JSONParsingValidator.getDateIfNotNull(o, "plain", false));
        // With true the offset is honoured: 18:30 at +01:00 is 17:30 UTC.
        assertEquals(Date.from(Instant.parse("2015-03-01T17:30:00Z")), JSONParsingValidator.getDateIfNotNull(o, "ref", true));
        // A value that does not parse gives null instead of a ParseException, and an absent key
        // gives null too.
        assertNull(JSONParsingValidator.getDateIfNotNull(o, "bad", false));
        assertNull(JSONParsingValidator.getDateIfNotNull(o, "absent", true));
    }
}
