/*
 * Checks how the shared SaveSerializableFile catalogue combines its own stickers with served and
 * downloaded ones. The assertions expect the built-in catalogue to have two categories of twenty
 * stickers each, with id 487 already in the first. A served sticker is merged for display only,
 * while addSticker stores the sticker so that it appears on every rebuild.
 */
package com.BeldeRa.SweetSelfie.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCatalogueTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SaveSerializableFile catalogue = SaveSerializableFile.getInstance();

    /** Served stickers join the category of their name (or a new one), ids already held are skipped, and nothing is saved. */
    @Test
    public void servedStickersMergeWithoutSaving() {
        // Three served stickers. 487 repeats an id that Smiley already holds and 2001 is new in
        // Smiley (category id 10). 2002 names Shapes with id 30, a category the catalogue does not
        // have.
        ArrayList<StickerCategory> categories = catalogue.getStickersCategory(context, new ArrayList<>(Arrays.asList(
                new Sticker(487, 10, "Smiley", "http://stickers.example/487.png"),
                new Sticker(2001, 10, "Smiley", "http://stickers.example/2001.png"),
                new Sticker(2002, 30, "Shapes", "http://stickers.example/2002.png"))));
        // Result: 487 is skipped and 2001 is appended as the 21st Smiley sticker. Shapes is added
        // third, with the category id from the sticker, and the second category keeps its 20.
        assertEquals(3, categories.size());
        assertEquals(21, categories.get(0).stickers.size());
        assertEquals(Integer.valueOf(2001), categories.get(0).stickers.get(20).id);
        assertEquals("Shapes", categories.get(2).catName);
        assertEquals(Integer.valueOf(30), categories.get(2).catId);
        assertEquals(20, categories.get(1).stickers.size());

        // Nothing was stored: 2001 is not marked downloaded, and a null server list gives back
        // only the two built-in categories.
        assertFalse(catalogue.isDownloadedSticker(context, 2001));
        assertEquals(2, catalogue.getStickersCategory(context, null).size());
    }

    /** A downloaded sticker goes to the front of its category or into a new one, is saved, and outlives every rebuild. */
    @Test
    public void downloadedStickersSurviveRebuilds() {
        // Each download goes to the front of its category, so index 0 holds the local path. 2002
        // creates the Shapes category.
        catalogue.addSticker(context, new Sticker(2001, 10, "Smiley", "/stickers/2001.png"));
        catalogue.addSticker(context, new Sticker(2002, 30, "Shapes", "/stickers/2002.png"));
        for (int rebuild = 0; rebuild < 2; rebuild++) {
            ArrayList<StickerCategory> categories = catalogue.getFrameList(context).stickerCategory;
            assertEquals(3, categories.size());
            assertEquals(21, categories.get(0).stickers.size());
            assertEquals("/stickers/2001.png", categories.get(0).stickers.get(0).path);
            assertEquals("Shapes", categories.get(2).catName);
            assertEquals("/stickers/2002.png", categories.get(2).stickers.get(0).path);
        }
        assertTrue(catalogue.isDownloadedSticker(context, 2002));
        ArrayList<StickerCategory> merged = catalogue.getStickersCategory(context, new ArrayList<>(Arrays.asList(
                new Sticker(2002, 30, "Shapes", "http://stickers.example/2002.png"))));
        // The served 2002 has the same id as the downloaded one, so Shapes keeps a single entry.
        assertEquals("a downloaded sticker is not listed again", 1, merged.get(2).stickers.size());
    }
}
