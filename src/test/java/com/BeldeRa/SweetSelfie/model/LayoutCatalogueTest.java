/*
 * Checks the layout catalogue held by the SaveSerializableFile singleton in three ways: filtering
 * the frame list by photo count, adding downloaded layouts that must survive repeated rebuilds,
 * and merging a server list into categories without storing it. Every layout the tests add is made
 * by the layout helper, so only the id, the width and height, and the category names vary between
 * them. The expected orders come from the assertions alone. They expect the saved catalogue to
 * have one category whose own entry is id 1, with each later download placed in front of it.
 */
package com.BeldeRa.SweetSelfie.model;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The saved layout catalogue the collage and magazine screens read and the downloads add to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutCatalogueTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SaveSerializableFile catalogue = SaveSerializableFile.getInstance();

    /**
     * Gives an empty frame list, a path under /files/ named by the id, the given width and height,
     * and the categories copied into a fresh ArrayList so that catalogue code can change the list.
     */
    private static LayoutDefinition layout(int id, float width, float height, String... categories) {
        LayoutDefinition def = new LayoutDefinition(id, new ArrayList<Frame>(), null, "/files/" + id + ".png", null, width, height, 1);
        def.categoryName = new ArrayList<>(Arrays.asList(categories));
        return def;
    }

    /**
     * Maps definitions to their layoutID in list order, so a whole ordering can be checked with
     * one assertEquals.
     */
    private static List<Integer> ids(List<LayoutDefinition> defs) {
        List<Integer> ids = new ArrayList<>();
        for (LayoutDefinition def : defs)
            ids.add(def.layoutID);
        return ids;
    }

    /** Counts 1 to 9 keep only the layouts for that many photos, each layout under one count; other counts and the saved file keep all. */
    @Test
    public void frameListKeepsLayoutsForThePhotoCount() {
        // all is the unfiltered grid count. The loop adds up the grid counts for 1 to 9 photos and
        // compares the sum with it, which holds only if every grid layout has between 1 and 9
        // frames and appears under exactly one count.
        int all = catalogue.getFrameList(app).gridLayouts.size(), listed = 0;
        for (int count = 1; count <= 9; count++) {
            LayoutDefMain some = catalogue.getFrameList(app, count);
            assertFalse(some.gridLayouts.isEmpty());
            assertFalse(some.freeLayouts.isEmpty());
            listed += some.gridLayouts.size();
            for (LayoutDefinition def : some.gridLayouts)
                assertEquals(count, def.framesCount);
            for (LayoutDefinition def : some.freeLayouts)
                assertEquals(count, def.framesCount);
        }
        assertEquals(all, listed);
        // A count of 1 is expected to give exactly two free layouts.
        assertEquals(2, catalogue.getFrameList(app, 1).freeLayouts.size());
        // Counts of 0 and 10 lie outside 1 to 9, and both are expected to return the whole list,
        // the same size as the one-argument call.
        assertEquals(all, catalogue.getFrameList(app, 0).gridLayouts.size());
        assertEquals(all, catalogue.getFrameList(app, 10).gridLayouts.size());
        assertEquals(all, catalogue.getFrameList(app).gridLayouts.size());
    }

    /** Downloaded layouts go first in the first category with their shape, are known as downloaded, and outlive each rebuild once. */
    @Test
    public void downloadedLayoutsStayInCatalogue() {
        // Both downloads are in PIP. 1002 is portrait (450 wide, 600 high) and 1005 is landscape
        // (600 by 450).
        catalogue.addLayoutDefinition(app, layout(1002, 450, 600, "PIP"));
        catalogue.addLayoutDefinition(app, layout(1005, 600, 450, "PIP"));
        // Two passes, so the second getFrameList call must still show the downloads and not only
        // the first call.
        for (int rebuild = 0; rebuild < 2; rebuild++) {
            ArrayList<LayoutDefinitionCategory> categories = catalogue.getFrameList(app).categories;
            assertEquals(1, categories.size());
            ArrayList<LayoutDefinition> defs = categories.get(0).layoutDefinitions;
            // The newest download comes first: 1005 was added last, so it comes before 1002, and
            // both come before the existing layout 1.
            assertEquals(Arrays.asList(1005, 1002, 1), ids(defs));
            assertTrue(catalogue.isDownloaded(1002, categories));
            assertFalse(catalogue.isDownloaded(1003, categories));
            // Shape filters: 450 by 600 counts as portrait and 600 by 450 as landscape. Neither
            // has equal sides, so the square list stays empty.
            assertEquals(Arrays.asList(1002), ids(catalogue.getPortraitList(defs)));
            assertEquals(Arrays.asList(1005), ids(catalogue.getLandscapeList(defs)));
            assertTrue(catalogue.getSquareList(defs).isEmpty());
        }
        // The overload that takes a context is expected to find 1005 as well, with no category
        // list passed in.
        assertTrue(catalogue.isDownloaded(app, 1005));
    }

    /** Server layouts join every category they name, unknown names get a category of their own, downloaded ones are skipped, nothing is saved. */
    @Test
    public void serverLayoutsMergeIntoCategories() {
        // One local download, then a server list: 1001 is square and in Magazine, 1002 appears
        // again, and 1004 names both PIP and Magazine.
        catalogue.addLayoutDefinition(app, layout(1002, 450, 600, "PIP"));
        ArrayList<LayoutDefinition> server = new ArrayList<>(Arrays.asList(layout(1001, 450, 450, "Magazine"),
                layout(1002, 450, 600, "PIP"), layout(1004, 450, 600, "PIP", "Magazine")));
        ArrayList<LayoutDefinitionCategory> merged = catalogue.getLayoutDefinitionsCategory(app, server);
        // The server copy of 1002 is not added a second time, and 1004 is expected in both
        // categories it names.
        assertEquals(2, merged.size());
        assertEquals("Magazine", merged.get(0).catName);
        assertEquals(Arrays.asList(1002, 1, 1001, 1004), ids(merged.get(0).layoutDefinitions));
        assertEquals("PIP", merged.get(1).catName);
        assertEquals(Arrays.asList(1004), ids(merged.get(1).layoutDefinitions));
        // The merge sets the shape on the server entries, so 1001 at 450 by 450 must come back as
        // square.
        assertEquals(LayoutDefinition.LayoutShape.SQUARE, server.get(0).shape);

        // Nothing from the merge was stored: the saved catalogue still has one category, and a
        // null server list gives back only 1002 and 1.
        assertEquals(1, catalogue.getFrameList(app).categories.size());
        assertEquals(Arrays.asList(1002, 1), ids(catalogue.getLayoutDefinitionsCategory(app, null).get(0).layoutDefinitions));
    }
}
