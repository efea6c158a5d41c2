/*
 * Checks the product, filter and date models under Robolectric by parsing server-shaped JSON
 * through Parse.getProduct and asserting on the results. The json helper starts from one fixed
 * product and applies key/value overrides, so each test names only the fields it varies. setUp
 * stores a settings JSON with the currency unit before every test, and every expected money string
 * carries that unit. The tests cover the price label text and spans, purchase state codes, product
 * and filter JSON round trips, basket quantity bounds and date formatting.
 */
package yairan.tr3.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjOrder_2Remove;
import com.mivanix.FeaturesZone.Product.Objects.ObjComment;
import com.mivanix.FeaturesZone.Product.Objects.ObjFilter;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;
import com.mivanix.FeaturesZone.Product.Objects.Obj_Option;
import com.mivanix.FeaturesZone.Product.Objects.ProductFilter;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;
import com.mivanix.Helper.Calender.HamiDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

/** Rules of the data models: price label and purchase state, JSON round trips, basket limits, dates. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    /**
     * Robolectric application context, set again before each test and passed to parsing,
     * formatting and preferences.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Every expected price string below ends with this unit, so the setting is stored before
        // any product is parsed or formatted.
        new Pref(ctx).SetValue("pref_jsonsetting", "{\"DEFAULT_UNIT_APP\":\" تومان\"}");
    }

    /** A product as the server sends it, with the given overrides. */
    private static JSONObject json(Object... kv) throws Exception {
        // Base product: id 7, title Mug, category Kitchen, price 1000 with an empty sale_price, in
        // stock, purchaseable, stock not managed, sku M1.
        JSONObject j = new JSONObject("{\"id\":7,\"title\":\"Mug\",\"description\":\"d\",\"categories\":[\"Kitchen\"],"
                + "\"images\":\"http://h/m.jpg\",\"price\":\"1000\",\"sale_price\":\"\",\"regular_price\":\"1000\",\"related_ids\":[],"
                + "\"updated_at\":\"\",\"stock_quantity\":null,\"in_stock\":true,\"featured_src\":\"\",\"weight\":\"\",\"dimensions\":{},"
                + "\"attributes\":[],\"price_html\":\"\",\"purchaseable\":true,\"visible\":true,\"type\":\"simple\",\"variations\":[],"
                + "\"managing_stock\":false,\"permalink\":\"\",\"short_description\":\"s\",\"sold_individually\":false,"
                + "\"downloadable\":false,\"virtual\":false,\"download_limit\":-1,\"download_expiry\":-1,\"download_type\":\"\","
                + "\"downloads\":[],\"store\":null,\"sku\":\"M1\"}");
        // Arguments are read as key, value pairs, and put replaces the base value under the same
        // key; an odd count would index past the array.
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private ObjProduct product(Object... kv) throws Exception {
        // Wraps the one product in a products array, the shape Parse.getProduct reads, and returns
        // the first parsed entry.
        return Parse.getProduct(ctx, new JSONObject().put("products", new JSONArray().put(json(kv))).toString()).get(0);
    }

    /**
     * The arguments are the three colour strings, then the texts for out of stock, not for sale
     * and call for price, then the call-price trigger and a display mode; the text is read back
     * from the same TextView.
     */
    private String label(ObjProduct p, String call, int mode, TextView t) {
        p.setHTMLPriceLabel(ctx, t, "#00aa00", "#ff0000", "#000000", "out", "notsale", "call", call, mode);
        return t.getText().toString();
    }

    /**
     * Walks each purchase state and the label it yields, reusing one TextView so later calls
     * overwrite earlier text and colour.
     */
    @Test
    public void priceLabelFollowsPurchaseState() throws Exception {
        TextView t = new TextView(ctx);
        // A sale_price equal to price with a larger regular_price marks a discount: state 0, and
        // the label lists the old price first, then the current one.
        ObjProduct sale = product("price", "1000", "sale_price", "1000", "regular_price", "1250000");
        assertEquals(0, sale.getPurchaseState(""));
        // 1250000 is formatted with thousands separators as 1,250,000, and the unit follows each
        // amount.
        assertEquals("1,250,000 تومان  1,000 تومان", label(sale, "", 5, t));
        Spanned s = (Spanned) t.getText();
        // The strikethrough covers the old price, so it starts at offset 0.
        assertEquals(0, s.getSpanStart(s.getSpans(0, s.length(), StrikethroughSpan.class)[0]));
        ForegroundColorSpan red = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // The red span starts where the trailing current price begins: the total length minus the
        // length of the formatted 1000.
        assertEquals(s.length() - "1,000 تومان".length(), s.getSpanStart(red));

        // Without a discount only the current price is shown.
        assertEquals("1,000 تومان", label(product(), "", 5, t));
        ObjProduct zero = product("price", "0");
        // With the call-price trigger "0", a zero price gives state 2 and the call text; the same
        // product with an empty trigger is state 0, and an empty price also counts as a zero
        // price.
        assertEquals(2, zero.getPurchaseState("0"));
        assertEquals("call", label(zero, "0", 5, t));
        assertEquals(0, zero.getPurchaseState(""));
        assertEquals(2, product("price", "").getPurchaseState("0"));

        // In stock false while purchaseable gives state 1 and the out text, drawn in the third
        // colour, "#000000".
        ObjProduct off = product("in_stock", false);
        assertEquals(1, off.getPurchaseState(""));
        assertEquals("out", label(off, "", 5, t));
        assertEquals(Color.BLACK, t.getCurrentTextColor());
        // purchaseable false gives state -1 and the not-for-sale text, even though in_stock is
        // false as well.
        ObjProduct notSale = product("purchaseable", false, "in_stock", false);
        assertEquals(-1, notSale.getPurchaseState(""));
        assertEquals("notsale", label(notSale, "", 5, t));

        // Variation 73 has an empty price, so the range below is built from 2000 and 3000 only.
        JSONArray vars = new JSONArray("[{\"id\":71,\"price\":\"3000\"},{\"id\":72,\"price\":\"2000\"},{\"id\":73,\"price\":\"\"}]");
        ObjProduct var = product("type", "variable", "variations", vars, "price", "2000");
        // Mode 5 shows lowest to highest, mode 2 only the highest, and mode 3 the lowest inside
        // the price_from resource string.
        assertEquals("2,000 تومان - 3,000 تومان", label(var, "", 5, t));
        assertEquals("3,000 تومان", label(var, "", 2, t));
        assertEquals(ctx.getString(R.string.price_from, "2,000 تومان"), label(var, "", 3, t));
    }

    /**
     * Serializes a parsed product with GetProduct, reads it back with GetProducts, and checks that
     * variations, attributes, categories, image and quantity limits all survive.
     */
    @Test
    public void productJsonRoundTrip() throws Exception {
        JSONArray vars = new JSONArray("[{\"id\":71,\"price\":\"3000\",\"in_stock\":true,\"purchaseable\":true,"
                + "\"attributes\":[{\"name\":\"Color\",\"slug\":\"pa_color\",\"option\":\"red\"}]}]");
        JSONArray atts = new JSONArray("[{\"name\":\"Color\",\"slug\":\"pa_color\",\"position\":0,\"visible\":true,"
                + "\"variation\":true,\"options\":[{\"name\":\"Red\",\"slug\":\"red\"}]}]");
        // A relative image path, max_quantity 4 and a managed stock of 9 are set so the round trip
        // has to carry each of them.
        ObjProduct p = product("type", "variable", "variations", vars, "attributes", atts, "images", "/up/m.jpg",
                "max_quantity", 4, "managing_stock", true, "stock_quantity", 9);
        // GetProducts reads array text, so the serialized object is wrapped in an array first.
        String fav = new JSONArray().put(ObjProduct.GetProduct(p)).toString();
        ObjProduct q = ObjProduct.GetProducts(fav).get(0);
        assertEquals(p.getProductId(), q.getProductId());
        // Only the end of the path is checked, so a prefix added to the relative path still
        // passes.
        assertTrue(q.getIndexImg().endsWith("/up/m.jpg"));
        assertEquals("Mug", q.title);
        assertEquals("red", q.findVProduct(71).getOption("pa_color"));
        assertTrue(q.findVProduct(71).getPurchaseable());
        // An unknown variation id still returns an object, and that object is not purchaseable.
        assertFalse(q.findVProduct(99).getPurchaseable());
        assertEquals("Red", q.getAttributes().get(0).Get_AttOptions2());
        assertEquals(1, q.getAttributes().get(0).Get_AttVariation());
        assertEquals("Kitchen", q.getCategories().get(0).getName());
        // max_quantity 4 takes precedence over the managed stock of 9.
        assertEquals(4, q.getMaxBasketQuantity());
        // Serializing the copy gives identical text, so a second round trip changes nothing.
        assertEquals(ObjProduct.GetProduct(p).toString(), ObjProduct.GetProduct(q).toString());
        // An empty string yields an empty list rather than an exception.
        assertTrue(ObjProduct.GetProducts("").isEmpty());
    }

    @Test
    public void basketQuantityLimits() throws Exception {
        // -1 means there is no upper limit; the minimum defaults to 1.
        assertEquals(-1, product().getMaxBasketQuantity());
        assertEquals(1, product().getMinBasketQuantity());
        // sold_individually caps the quantity at 1 even with 5 in stock.
        assertEquals(1, product("sold_individually", true, "managing_stock", true, "stock_quantity", 5).getMaxBasketQuantity());
        // Managed stock caps at stock_quantity; the same quantity with stock unmanaged is ignored.
        assertEquals(5, product("managing_stock", true, "stock_quantity", 5).getMaxBasketQuantity());
        assertEquals(-1, product("stock_quantity", 5).getMaxBasketQuantity());
        // A max_quantity of 2, below the stock of 5, takes over.
        assertEquals(2, product("managing_stock", true, "stock_quantity", 5, "max_quantity", 2).getMaxBasketQuantity());
        assertEquals(3, product("min_quantity", 3).getMinBasketQuantity());
    }

    /**
     * Builds a filter, rebuilds it from its own JSON, and checks the pid list, the filter
     * parameter and the parsing of server filter groups.
     */
    @Test
    public void productFilterJsonRoundTrip() throws Exception {
        ObjFilter color = new ObjFilter("pa_color", "رنگ");
        color.lst_select_item.add(new Obj_Option("red", "قرمز"));
        ProductFilter f = new ProductFilter();
        f.cat_slug = "کفش";
        f.sort = "orderby=price";
        f.store_id = "4";
        f.count = 6;
        // Spaces and empty entries are dropped, so "3, 5,,8" is read back as 3,5,8.
        f.set_pids("3, 5,,8");
        // Only the colour group has a selected option; the size group has none and is left out, so
        // the filter array below holds one entry.
        f.filter = ObjFilter.toFilterParam(List.of(color, new ObjFilter("pa_size", "size")), true);
        ProductFilter g = new ProductFilter(f.toJSON());
        // The rebuilt filter serializes to the same text, and tag_slug, never set, reads back as
        // an empty string.
        assertEquals(f.toJSON(), g.toJSON());
        assertEquals("3,5,8", g.getStringPids());
        assertEquals(6, g.count);
        assertEquals("", g.tag_slug);
        // The link helper turns the filter into GET pairs; the first value is JSON holding exist
        // and the filter groups.
        JSONObject in = new JSONObject(LinkMaker.ValuePair_GET_ProductCat(g.filter).get(0).getValue());
        assertTrue(in.getBoolean("exist"));
        assertEquals("{\"slug\":\"pa_color\",\"options\":[\"red\"]}", in.getJSONArray("filter").get(0).toString());
        assertEquals(1, in.getJSONArray("filter").length());

        // Setting pids from products uses each product's id, here 7 from the base JSON.
        g.set_pids_withProducts(Collections.singletonList(product()));
        assertEquals("7", g.getStringPids());
        // GetFilters reads the result array of a server reply into groups with their options.
        List<ObjFilter> groups = ObjFilter.GetFilters("{\"result\":[{\"slug\":\"pa_color\",\"label\":\"رنگ\",\"options\":[{\"slug\":\"red\",\"name\":\"قرمز\"}]}]}");
        assertEquals("قرمز", groups.get(0).options.get(0).Get_Label());
    }

    /**
     * Passes one timestamp through several date helpers and checks that the 12:30 time survives in
     * each output.
     */
    @Test
    public void dateHelpersKeepNoonHours() {
        assertTrue(ObjPost.getLongDate("2024-03-20 12:30:00").endsWith(" - 12:30"));
        // The short date comes out in the Solar Hijri calendar as year/month/day.
        assertEquals("1403/01/01", ObjOrder_2Remove.getShortDate("2024-03-20 12:30:00"));
        // The comment model puts the time before the date.
        assertTrue(new ObjComment(1, 1, "a", "", "c", "", 0, 0).getLongDate("2024-03-20 12:30:00").startsWith("12:30:0 - "));
        // Both classes give the same Gregorian text, which ends with the day, month name and year.
        assertEquals(ObjPost.getDate_Gregorain("2024-03-20 12:30:00"), ObjOrder_2Remove.getDate_Gregorain("2024-03-20 12:30:00"));
        assertTrue(ObjOrder_2Remove.getDate_Gregorain("2024-03-20 12:30:00").endsWith(" 20/مارس/2024"));
        // GregorianCalendar months count from 0, so 2 is the third month; the Shamsi text ends
        // with the day, month name and year.
        assertTrue(new HamiDate(new GregorianCalendar(2024, 2, 21).getTimeInMillis()).getShamsiDate().endsWith(" 2 \u0641\u0631\u0648\u0631\u062f\u064a\u0646 1403"));
    }
}
