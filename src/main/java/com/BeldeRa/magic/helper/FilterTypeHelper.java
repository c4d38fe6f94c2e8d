/*
 * Maps each filter of the image editor to what a picker needs to show it: a fixed display order in
 * types, and, for one MagicFilterType, a string resource for its label, a mipmap resource for its
 * thumbnail and a color resource for its tint. The only state is the static array, filled once
 * when the class loads. The three lookups are switches that keep no state, so they can be called
 * in any order. A list built from types can pass each entry to all three methods to fill one item.
 */
package com.BeldeRa.magic.helper;

import com.basillee.ediatimage.R;
import com.seu.magicfilter.filter.helper.MagicFilterType;

public class FilterTypeHelper {
    /**
     * Display order of the filters, 41 entries. Index 0 is NONE, so the first position shows the
     * unfiltered image. LOMO is not in it, although the name and thumbnail lookups handle LOMO, so
     * a list built only from this array never offers it.
     */
    public static final MagicFilterType[] types;
    static {
        // A filter added here without a matching case in each switch below gets the label,
        // thumbnail or color of NONE rather than an error, so all three methods have to be
        // extended with it.
        types = new MagicFilterType[] {
                MagicFilterType.NONE ,
                MagicFilterType.FAIRYTALE ,
                MagicFilterType.SUNRISE ,
                MagicFilterType.SUNSET ,
                MagicFilterType.WHITECAT ,
                MagicFilterType.BLACKCAT ,
                MagicFilterType.SKINWHITEN ,
                MagicFilterType.HEALTHY ,
                MagicFilterType.SWEETS ,
                MagicFilterType.ROMANCE ,
                MagicFilterType.SAKURA ,
                MagicFilterType.WARM ,
                MagicFilterType.ANTIQUE ,
                MagicFilterType.NOSTALGIA ,
                MagicFilterType.CALM ,
                MagicFilterType.LATTE ,
                MagicFilterType.TENDER ,
                MagicFilterType.COOL ,
                MagicFilterType.EMERALD ,
                MagicFilterType.EVERGREEN ,
                MagicFilterType.CRAYON ,
                MagicFilterType.SKETCH ,
                MagicFilterType.AMARO ,
                MagicFilterType.BRANNAN ,
                MagicFilterType.BROOKLYN ,
                MagicFilterType.EARLYBIRD ,
                MagicFilterType.FREUD ,
                MagicFilterType.HEFE ,
                MagicFilterType.HUDSON ,
                MagicFilterType.INKWELL ,
                MagicFilterType.KEVIN ,
                MagicFilterType.N1977 ,
                MagicFilterType.NASHVILLE ,
                MagicFilterType.PIXAR ,
                MagicFilterType.RISE ,
                MagicFilterType.SIERRA ,
                MagicFilterType.SUTRO ,
                MagicFilterType.TOASTER2 ,
                MagicFilterType.VALENCIA ,
                MagicFilterType.WALDEN ,
                MagicFilterType.XPROII
        };
    }

    /**
     * Returns a string resource id, not text; the caller turns it into a label with getString. The
     * switch only overwrites the starting value, so NONE and any type without a case both yield
     * filter_none. Passing null throws NullPointerException, because a switch on an enum reads the
     * constant's ordinal.
     */
    public static int FilterType2Name(MagicFilterType type) {
        // Starting from the NONE label makes the default branch a no-op; changing this value
        // changes the label of every unlisted type as well.
        int name = R.string.filter_none;
        // Case order is free and differs from the order in types, but each constant may appear
        // only once or the code does not compile.
        switch (type) {
            case NONE:
                name = R.string.filter_none;
                break;
            case WHITECAT:
                name = R.string.filter_whitecat;
                break;
            case BLACKCAT:
                name = R.string.filter_blackcat;
                break;
            case SKINWHITEN:
                name = R.string.filter_skinwhiten;
                break;
            case HEALTHY:
                name = R.string.filter_healthy;
                break;
            case SWEETS:
                name = R.string.filter_sweets;
                break;
            case ROMANCE:
                name = R.string.filter_romance;
                break;
            case SAKURA:
                name = R.string.filter_sakura;
                break;
            case WARM:
                name = R.string.filter_warm;
                break;
            case ANTIQUE:
                name = R.string.filter_antique;
                break;
            case NOSTALGIA:
                name = R.string.filter_nostalgia;
                break;
            case CALM:
                name = R.string.filter_calm;
                break;
            case LATTE:
                name = R.string.filter_latte;
                break;
            case TENDER:
                name = R.string.filter_tender;
                break;
            case COOL:
                name = R.string.filter_cool;
                break;
            case EMERALD:
                name = R.string.filter_emerald;
                break;
            case EVERGREEN:
                name = R.string.filter_evergreen;
                break;
            case FAIRYTALE:
                name = R.string.filter_fairytale;
                break;
            case CRAYON:
                name = R.string.filter_crayon;
                break;
            case SKETCH:
                name = R.string.filter_sketch;
                break;
            case AMARO:
                name = R.string.filter_amaro;
                break;
            case BRANNAN:
                name = R.string.filter_brannan;
                break;
            case BROOKLYN:
                name = R.string.filter_brooklyn;
                break;
            case EARLYBIRD:
                // Resource names are case-sensitive, and this one is spelled with a capital E, so
                // renaming the string means changing this reference too.
                name = R.string.filter_Earlybird;
                break;
            case FREUD:
                name = R.string.filter_freud;
                break;
            case HEFE:
                name = R.string.filter_hefe;
                break;
            case HUDSON:
                name = R.string.filter_hudson;
                break;
            case INKWELL:
                name = R.string.filter_inkwell;
                break;
            case KEVIN:
                name = R.string.filter_kevin;
                break;
            // LOMO is absent from types, yet a LOMO value passed in still gets its own label
            // instead of the NONE one.
            case LOMO:
                name = R.string.filter_lomo;
                break;
            case N1977:
                name = R.string.filter_n1977;
                break;
            case NASHVILLE:
                name = R.string.filter_nashville;
                break;
            case PIXAR:
                name = R.string.filter_pixar;
                break;
            case RISE:
                name = R.string.filter_rise;
                break;
            case SIERRA:
                name = R.string.filter_sierra;
                break;
            case SUTRO:
                name = R.string.filter_sutro;
                break;
            // The resource name does not follow the enum name here (TOASTER2 reads
            // filter_toastero), so search by this id when changing the label.
            case TOASTER2:
                name = R.string.filter_toastero;
                break;
            case VALENCIA:
                name = R.string.filter_valencia;
                break;
            case WALDEN:
                name = R.string.filter_walden;
                break;
            case XPROII:
                name = R.string.filter_xproii;
                break;
            case SUNRISE:
                name = R.string.filter_sunrise;
                break;
            case SUNSET:
                name = R.string.filter_sunset;
                break;
            // No entry of types reaches this branch, since each has a case above; it keeps
            // filter_none.
            default:
                break;
        }

        return name;
    }

    /**
     * Returns a mipmap resource id for the filter's preview picture, built the same way as
     * FilterType2Name: start from the NONE image, overwrite on a matching case, keep the start
     * value otherwise. Every entry of types, and LOMO, has a case here.
     */
    public static int FilterType2Thumb(MagicFilterType type) {
        // Any constant without a case falls back to this unfiltered thumbnail.
        int thumb = R.mipmap.filter_thumb_original;
        switch (type) {
            case NONE:
                thumb = R.mipmap.filter_thumb_original;
                break;
            case WHITECAT:
                thumb = R.mipmap.filter_thumb_whitecat;
                break;
            case BLACKCAT:
                thumb = R.mipmap.filter_thumb_blackcat;
                break;
            case SKINWHITEN:
                // Thumbnail names do not always echo the enum: SKINWHITEN uses filter_thumb_beauty
                // and N1977 uses filter_thumb_1977, so a lookup derived from the enum name would
                // miss them.
                thumb = R.mipmap.filter_thumb_beauty;
                break;
            case HEALTHY:
                thumb = R.mipmap.filter_thumb_healthy;
                break;
            case SWEETS:
                thumb = R.mipmap.filter_thumb_sweets;
                break;
            case ROMANCE:
                thumb = R.mipmap.filter_thumb_romance;
                break;
            case SAKURA:
                thumb = R.mipmap.filter_thumb_sakura;
                break;
            case WARM:
                thumb = R.mipmap.filter_thumb_warm;
                break;
            case ANTIQUE:
                thumb = R.mipmap.filter_thumb_antique;
                break;
            case NOSTALGIA:
                thumb = R.mipmap.filter_thumb_nostalgia;
                break;
            case CALM:
                thumb = R.mipmap.filter_thumb_calm;
                break;
            case LATTE:
                thumb = R.mipmap.filter_thumb_latte;
                break;
            case TENDER:
                thumb = R.mipmap.filter_thumb_tender;
                break;
            case COOL:
                thumb = R.mipmap.filter_thumb_cool;
                break;
            case EMERALD:
                thumb = R.mipmap.filter_thumb_emerald;
                break;
            case EVERGREEN:
                thumb = R.mipmap.filter_thumb_evergreen;
                break;
            case FAIRYTALE:
                thumb = R.mipmap.filter_thumb_fairytale;
                break;
            case SUNRISE:
                thumb = R.mipmap.filter_thumb_sunrise;
                break;
            case SUNSET:
                thumb = R.mipmap.filter_thumb_sunset;
                break;
            case CRAYON:
                thumb = R.mipmap.filter_thumb_crayon;
                break;
            case SKETCH:
                thumb = R.mipmap.filter_thumb_sketch;
                break;
            case AMARO:
                thumb = R.mipmap.filter_thumb_amoro;
                break;
            case BRANNAN:
                thumb = R.mipmap.filter_thumb_brannan;
                break;
            case BROOKLYN:
                thumb = R.mipmap.filter_thumb_brooklyn;
                break;
            case EARLYBIRD:
                thumb = R.mipmap.filter_thumb_earlybird;
                break;
            case FREUD:
                thumb = R.mipmap.filter_thumb_freud;
                break;
            case HEFE:
                thumb = R.mipmap.filter_thumb_hefe;
                break;
            case HUDSON:
                thumb = R.mipmap.filter_thumb_hudson;
                break;
            case INKWELL:
                thumb = R.mipmap.filter_thumb_inkwell;
                break;
            case KEVIN:
                thumb = R.mipmap.filter_thumb_kevin;
                break;
            // Like the label lookup, LOMO has a thumbnail although types leaves it out.
            case LOMO:
                thumb = R.mipmap.filter_thumb_lomo;
                break;
            case N1977:
                thumb = R.mipmap.filter_thumb_1977;
                break;
            case NASHVILLE:
                thumb = R.mipmap.filter_thumb_nashville;
                break;
            case PIXAR:
                thumb = R.mipmap.filter_thumb_piaxr;
                break;
            case RISE:
                thumb = R.mipmap.filter_thumb_rise;
                break;
            case SIERRA:
                thumb = R.mipmap.filter_thumb_sierra;
                break;
            case SUTRO:
                thumb = R.mipmap.filter_thumb_sutro;
                break;
            case TOASTER2:
                thumb = R.mipmap.filter_thumb_toastero;
                break;
            case VALENCIA:
                thumb = R.mipmap.filter_thumb_valencia;
                break;
            case WALDEN:
                thumb = R.mipmap.filter_thumb_walden;
                break;
            case XPROII:
                thumb = R.mipmap.filter_thumb_xpro;
                break;
            // Reached by no entry of types; the original thumbnail set on the first line stays.
            default:
                break;
        }
        return thumb;
    }

    /**
     * Returns a color resource id. Unlike the other two lookups, many types share one value: each
     * group of stacked case labels falls through to a single assignment.
     */
    public static int FilterType2Color(MagicFilterType type) {
        // CRAYON and SKETCH are in types but have no case below, so they keep this grey, the same
        // color as NONE.
        int color = R.color.filter_color_grey_light;
        switch (type) {
            case NONE:
                color = R.color.filter_color_grey_light;
                break;
            // Four labels, one color: WHITECAT, BLACKCAT, SUNRISE and SUNSET all fall through to
            // filter_color_brown_light.
            case WHITECAT:
            case BLACKCAT:
            case SUNRISE:
            case SUNSET:
                color = R.color.filter_color_brown_light;
                break;
            case FAIRYTALE:
                color = R.color.filter_color_blue;
                break;
            case COOL:
                color = R.color.filter_color_blue_dark;
                break;
            case EMERALD:
            case EVERGREEN:
                color = R.color.filter_color_blue_dark_dark;
                break;
            // This group and the two after it all assign filter_color_brown_dark; they are split
            // only in layout, so 20 types, LOMO included, share that color.
            case SUTRO:
            case HUDSON:
            case HEFE:
            case KEVIN:
                color = R.color.filter_color_brown_dark;
                break;
            case BROOKLYN:
            case TOASTER2:
            case WALDEN:
            case PIXAR:
                color = R.color.filter_color_brown_dark;
                break;
            case AMARO:
            case BRANNAN:
            case EARLYBIRD:
            case FREUD:
            case INKWELL:
            case LOMO:
            case N1977:
            case NASHVILLE:
            case RISE:
            case SIERRA:
            case VALENCIA:
            case XPROII:
                color = R.color.filter_color_brown_dark;
                break;
            // ANTIQUE and NOSTALGIA are the only types given the dark green.
            case ANTIQUE:
            case NOSTALGIA:
                color = R.color.filter_color_green_dark;
                break;
            case SKINWHITEN:
            case HEALTHY:
                color = R.color.filter_color_red;
                break;
            case SWEETS:
                color = R.color.filter_color_red_dark;
                break;
            case CALM:
            case LATTE:
            case TENDER:
                color = R.color.filter_color_brown;
                break;
            case ROMANCE:
            case SAKURA:
            case WARM:
                color = R.color.filter_color_pink;
                break;
            // Reached by CRAYON, SKETCH and any other constant not listed; the grey from the first
            // line is returned.
            default:
                break;
        }
        return color;
    }
}
