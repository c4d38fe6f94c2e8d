/*
 * Builds, stores and serves the app's catalogue of collage layouts, stickers and fonts through one
 * shared instance. getFrameList is the hub. It deserializes the stored LayoutDefMain from a
 * private file. It then either rebuilds the bundled catalogue with setupFramList or merges the
 * stored data into a fresh build, writes the result back and returns it. The add methods load
 * through getFrameList, insert a new layout or sticker at the front of a list and save again,
 * while the get...Category methods merge a caller-supplied list into the loaded result without
 * saving. Entries whose path begins with LayoutDefinition.DRAWABLE are regenerated on every load,
 * and other entries survive by being carried over from the stored file.
 */
package com.BeldeRa.SweetSelfie.model;

import android.content.Context;

import com.BeldeRa.SweetSelfie.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps no catalogue in memory apart from the cached font list; every getFrameList call
 * deserializes or builds new objects, so two calls never return the same LayoutDefMain instance.
 */
public class SaveSerializableFile {

    public static final int maxSelectionPhotos = 4;

    /**
     * Single shared instance, created by the first getInstance call and kept in this static field,
     * since nothing here resets it.
     */
    private static SaveSerializableFile saveSerializableFile;
    /**
     * Name of the file in app-private storage that saveFrameList writes and getFrameList reads;
     * changing it makes existing installs start from the bundled defaults, because the old file is
     * no longer opened.
     */
    private final String FILE_NAME = "FramesList";
    /**
     * Bundled font asset paths, filled once by getFonts and then shared by every later call,
     * including the lookups in downloadedFontPath.
     */
    private ArrayList<String> fonts;

    /**
     * Private so that instances come only from getInstance.
     */
    private SaveSerializableFile() {
    }


    public static SaveSerializableFile getInstance() {
        // Lazy creation: the first caller builds the instance and later callers receive the same
        // object.
        if (saveSerializableFile == null) {
            saveSerializableFile = new SaveSerializableFile();
        }
        return saveSerializableFile;
    }

    /**
     * Builds the bundled catalogue: one layout category named from R.array.categories, free
     * layouts for 1 to 9 photos, the grid layouts and two sticker categories. Grid frames are x, y, width, height in
     * the layout's own units, mostly a 450 by 450 canvas; the last int is the frame count used by
     * filterWithImageCount and must match the number of frames added.
     */
    private LayoutDefMain setupFramList(Context context) {

        // Only index 0 of this resource array is read below, so the array needs at least one entry
        // or the lookup throws ArrayIndexOutOfBoundsException; addLayoutDefinition depends on that
        // first category existing.
        String[] categories = context.getResources().getStringArray(R.array.categories);

        // setupFramList puts exactly one category in this list; getLayoutDefinitionsCategory can
        // append more, but only to the list it returns.
        ArrayList<LayoutDefinitionCategory> layoutDefinitionCategories = new ArrayList<>();

        // This category's single bundled layout is the only one built with the eight-argument
        // LayoutDefinition constructor, which takes a leading int and two drawable strings.
        ArrayList<LayoutDefinition> layoutDefinitions = new ArrayList<LayoutDefinition>();
        ArrayList<Frame> frameList = new ArrayList<Frame>();
        // The canvas is 493 by 700. There is one 473 by 483 frame at the top and two 201 by 201
        // frames side by side starting at y 493, so 493 + 201 = 694 stays inside the 700 height.
        frameList.add(new Frame(8, 4, 473, 483, false, null));
        frameList.add(new Frame(22, 493, 201, 201, false, null));
        frameList.add(new Frame(252, 493, 201, 201, false, null));
        layoutDefinitions.add(new LayoutDefinition(1, frameList, null, "drawable://2130837672", "drawable://2130837731", 493, 700, 4));
        // The category is named categories[0]. updateFrame matches stored categories to fresh ones
        // by this name, so renaming the resource string stops a stored category from matching it.
        layoutDefinitionCategories.add(new LayoutDefinitionCategory(categories[0], layoutDefinitions));


        // Stickers
        ArrayList<StickerCategory> stickerCategory = new ArrayList<>();

        // Sticker lists are rebuilt on every load; updateFrame keeps from the stored file only
        // stickers whose path does not start with LayoutDefinition.DRAWABLE and puts them ahead of
        // these.
        ArrayList<Sticker> stickers = new ArrayList<Sticker>();
        stickers.add(new Sticker(487, 10, "Smiley", "drawable://2130837790"));
        stickers.add(new Sticker(488, 10, "Smiley", "drawable://2130837801"));
        stickers.add(new Sticker(489, 10, "Smiley", "drawable://2130837803"));
        stickers.add(new Sticker(490, 10, "Smiley", "drawable://2130837804"));
        stickers.add(new Sticker(491, 10, "Smiley", "drawable://2130837805"));
        stickers.add(new Sticker(492, 10, "Smiley", "drawable://2130837806"));
        stickers.add(new Sticker(493, 10, "Smiley", "drawable://2130837807"));
        stickers.add(new Sticker(494, 10, "Smiley", "drawable://2130837808"));
        stickers.add(new Sticker(495, 10, "Smiley", "drawable://2130837809"));
        stickers.add(new Sticker(496, 10, "Smiley", "drawable://2130837791"));
        stickers.add(new Sticker(487, 10, "Smiley", "drawable://2130837792"));
        stickers.add(new Sticker(488, 10, "Smiley", "drawable://2130837793"));
        stickers.add(new Sticker(489, 10, "Smiley", "drawable://2130837794"));
        stickers.add(new Sticker(490, 10, "Smiley", "drawable://2130837795"));
        stickers.add(new Sticker(491, 10, "Smiley", "drawable://2130837796"));
        stickers.add(new Sticker(492, 10, "Smiley", "drawable://2130837797"));
        stickers.add(new Sticker(493, 10, "Smiley", "drawable://2130837798"));
        stickers.add(new Sticker(494, 10, "Smiley", "drawable://2130837799"));
        stickers.add(new Sticker(495, 10, "Smiley", "drawable://2130837800"));
        stickers.add(new Sticker(496, 10, "Smiley", "drawable://2130837802"));
        // updateFrame, addSticker and getStickersCategory all compare a sticker's catName against
        // this name with String.equals, so a match needs the exact text, case included.
        stickerCategory.add(new StickerCategory(1, "Smiley", stickers));


        // category  - animal
        ArrayList<Sticker> animalStickers = new ArrayList<Sticker>();

        animalStickers.add(new Sticker(487, 11, "Animal", "drawable://2130837587"));
        animalStickers.add(new Sticker(488, 11, "Animal", "drawable://2130837598"));
        animalStickers.add(new Sticker(489, 11, "Animal", "drawable://2130837600"));
        animalStickers.add(new Sticker(490, 11, "Animal", "drawable://2130837601"));
        animalStickers.add(new Sticker(491, 11, "Animal", "drawable://2130837602"));
        animalStickers.add(new Sticker(492, 11, "Animal", "drawable://2130837603"));
        animalStickers.add(new Sticker(493, 11, "Animal", "drawable://2130837604"));
        animalStickers.add(new Sticker(494, 11, "Animal", "drawable://2130837605"));
        animalStickers.add(new Sticker(495, 11, "Animal", "drawable://2130837606"));
        animalStickers.add(new Sticker(496, 11, "Animal", "drawable://2130837588"));
        animalStickers.add(new Sticker(487, 11, "Animal", "drawable://2130837589"));
        animalStickers.add(new Sticker(488, 11, "Animal", "drawable://2130837590"));
        animalStickers.add(new Sticker(489, 11, "Animal", "drawable://2130837591"));
        animalStickers.add(new Sticker(490, 11, "Animal", "drawable://2130837592"));
        animalStickers.add(new Sticker(491, 11, "Animal", "drawable://2130837593"));
        animalStickers.add(new Sticker(492, 11, "Animal", "drawable://2130837594"));
        animalStickers.add(new Sticker(493, 11, "Animal", "drawable://2130837595"));
        animalStickers.add(new Sticker(494, 11, "Animal", "drawable://2130837596"));
        animalStickers.add(new Sticker(495, 11, "Animal", "drawable://2130837597"));
        animalStickers.add(new Sticker(496, 11, "Animal", "drawable://2130837599"));
        // A second category built the same way; stickers whose catName is exactly "Animal" join
        // this list instead of creating a new category.
        stickerCategory.add(new StickerCategory(2, "Animal", animalStickers));


        // FreeStyle Grid
        ArrayList<LayoutDefinition> freeLayouts = new ArrayList<LayoutDefinition>();

        // 1. free layout
        ArrayList<Frame> freeframes1 = new ArrayList<Frame>();
        // This single free frame is 323 by 342 at (64, 54), so its center is (64 + 161.5, 54 +
        // 171) = (225.5, 225), close to the center of the 450 by 450 canvas.
        freeframes1.add(new FreeFrame(64, 54, 323, 342, false, null, -20, FreeFrame.Gravity.CENTER));
        // The last argument is framesCount; getFrameList(context, 1) keeps this layout and the
        // next one, because both pass 1.
        freeLayouts.add(new LayoutDefinition(freeframes1, null, "drawable://2130903140", 450, 450, 1));

        // 2. free layout
        ArrayList<Frame> freeframes2 = new ArrayList<Frame>();
        // Same rectangle as the first free layout; only the signed seventh FreeFrame argument and
        // the drawable string differ.
        freeframes2.add(new FreeFrame(64, 54, 323, 342, false, null, 20, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes2, null, "drawable://2130903141", 450, 450, 1));

        // 3. free layout
        ArrayList<Frame> freeframes3 = new ArrayList<Frame>();
        // Free frames may overlap: the first spans x 20 to 260 and the second starts at x 190, so
        // 70 units are shared horizontally.
        freeframes3.add(new FreeFrame(20, 40, 240, 280, false, null, -10, FreeFrame.Gravity.CENTER));
        freeframes3.add(new FreeFrame(190, 130, 240, 280, false, null, 10, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes3, null, "drawable://2130903140", 450, 450, 2));

        // 4. free layout
        ArrayList<Frame> freeframes4 = new ArrayList<Frame>();
        // The third frame is 210 wide while the first two are 200, and it starts at y 210, above
        // where the first two end (y 240 and 250).
        freeframes4.add(new FreeFrame(10, 20, 200, 220, false, null, -12, FreeFrame.Gravity.CENTER));
        freeframes4.add(new FreeFrame(240, 30, 200, 220, false, null, 10, FreeFrame.Gravity.CENTER));
        freeframes4.add(new FreeFrame(120, 210, 210, 220, false, null, -5, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes4, null, "drawable://2130903141", 450, 450, 3));

        // 5. free layout
        ArrayList<Frame> freeframes5 = new ArrayList<Frame>();
        // Four 210-unit squares, roughly one per quadrant; the right-hand ones end at x 440 and
        // 435, inside the 450 canvas.
        freeframes5.add(new FreeFrame(10, 10, 210, 210, false, null, -10, FreeFrame.Gravity.CENTER));
        freeframes5.add(new FreeFrame(230, 15, 210, 210, false, null, 8, FreeFrame.Gravity.CENTER));
        freeframes5.add(new FreeFrame(15, 230, 210, 210, false, null, 6, FreeFrame.Gravity.CENTER));
        freeframes5.add(new FreeFrame(225, 225, 210, 210, false, null, -8, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes5, null, "drawable://2130903140", 450, 450, 4));

        // 6. free layout
        ArrayList<Frame> freeframes6 = new ArrayList<Frame>();
        // Four 190-unit corner squares plus a 200-unit square at (125, 125), added last, whose
        // center (225, 225) is the canvas center.
        freeframes6.add(new FreeFrame(10, 10, 190, 190, false, null, -10, FreeFrame.Gravity.CENTER));
        freeframes6.add(new FreeFrame(250, 10, 190, 190, false, null, 10, FreeFrame.Gravity.CENTER));
        freeframes6.add(new FreeFrame(10, 250, 190, 190, false, null, 8, FreeFrame.Gravity.CENTER));
        freeframes6.add(new FreeFrame(250, 250, 190, 190, false, null, -8, FreeFrame.Gravity.CENTER));
        freeframes6.add(new FreeFrame(125, 125, 200, 200, false, null, 5, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes6, null, "drawable://2130903141", 450, 450, 5));

        // 7. free layout
        ArrayList<Frame> freeframes7 = new ArrayList<Frame>();
        // Two rows of three 160 by 200 frames. Each frame starts 140 units after the previous one
        // (5, 145, 285) while being 160 wide, so neighbours overlap by 20 units.
        freeframes7.add(new FreeFrame(5, 15, 160, 200, false, null, -8, FreeFrame.Gravity.CENTER));
        freeframes7.add(new FreeFrame(145, 10, 160, 200, false, null, 6, FreeFrame.Gravity.CENTER));
        freeframes7.add(new FreeFrame(285, 20, 160, 200, false, null, -6, FreeFrame.Gravity.CENTER));
        freeframes7.add(new FreeFrame(5, 235, 160, 200, false, null, 7, FreeFrame.Gravity.CENTER));
        freeframes7.add(new FreeFrame(145, 240, 160, 200, false, null, -5, FreeFrame.Gravity.CENTER));
        freeframes7.add(new FreeFrame(285, 230, 160, 200, false, null, 9, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes7, null, "drawable://2130903140", 450, 450, 6));

        // 8. free layout
        ArrayList<Frame> freeframes8 = new ArrayList<Frame>();
        // Seven 150-unit squares: three across the top, one at (150, 150) in the middle and three
        // across the bottom.
        freeframes8.add(new FreeFrame(5, 5, 150, 150, false, null, -8, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(150, 10, 150, 150, false, null, 6, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(295, 5, 150, 150, false, null, -6, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(150, 150, 150, 150, false, null, 4, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(5, 295, 150, 150, false, null, 7, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(150, 290, 150, 150, false, null, -5, FreeFrame.Gravity.CENTER));
        freeframes8.add(new FreeFrame(295, 295, 150, 150, false, null, 8, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes8, null, "drawable://2130903141", 450, 450, 7));

        // 9. free layout
        ArrayList<Frame> freeframes9 = new ArrayList<Frame>();
        // The middle row holds two squares, at x 75 and 225, instead of one, which brings the
        // count to 8.
        freeframes9.add(new FreeFrame(5, 5, 150, 150, false, null, -8, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(150, 10, 150, 150, false, null, 6, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(295, 5, 150, 150, false, null, -6, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(75, 150, 150, 150, false, null, 5, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(225, 150, 150, 150, false, null, -7, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(5, 295, 150, 150, false, null, 7, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(150, 290, 150, 150, false, null, -5, FreeFrame.Gravity.CENTER));
        freeframes9.add(new FreeFrame(295, 295, 150, 150, false, null, 8, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes9, null, "drawable://2130903140", 450, 450, 8));

        // 10. free layout
        ArrayList<Frame> freeframes10 = new ArrayList<Frame>();
        // Nine squares in a loose three by three arrangement; getFrameList(context, 9) keeps this
        // layout together with the two nine-frame grids.
        freeframes10.add(new FreeFrame(5, 5, 150, 150, false, null, -8, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(150, 10, 150, 150, false, null, 6, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(295, 5, 150, 150, false, null, -6, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(5, 150, 150, 150, false, null, 5, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(150, 150, 150, 150, false, null, -4, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(295, 150, 150, 150, false, null, 7, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(5, 295, 150, 150, false, null, 7, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(150, 290, 150, 150, false, null, -5, FreeFrame.Gravity.CENTER));
        freeframes10.add(new FreeFrame(295, 295, 150, 150, false, null, 8, FreeFrame.Gravity.CENTER));
        freeLayouts.add(new LayoutDefinition(freeframes10, null, "drawable://2130903141", 450, 450, 9));


        // 1. Photo layouts : 1
        ArrayList<LayoutDefinition> gridLayouts = new ArrayList<LayoutDefinition>();

        // 1. grid layout
        ArrayList<Frame> gridframes1 = new ArrayList<Frame>();
        // Grid entries use plain Frame objects rather than FreeFrame; this single frame covers the
        // whole 450 by 450 canvas.
        gridframes1.add(new Frame(0, 0, 450, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes1, null, "drawable://2130903164", 450, 450, 1));

        // 2. Photo layouts : 2

        // 2. grid layout
        ArrayList<Frame> gridframes2 = new ArrayList<Frame>();
        // Two vertical halves, 225 + 225 = 450 wide.
        gridframes2.add(new Frame(0, 0, 225, 450, false, null));
        gridframes2.add(new Frame(225, 0, 225, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes2, null, "drawable://2130903175", 450, 450, 2));

        // 3. grid layout
        ArrayList<Frame> gridframes3 = new ArrayList<Frame>();
        // Two horizontal halves of 450 by 225.
        gridframes3.add(new Frame(0, 0, 450, 225, false, null));
        gridframes3.add(new Frame(0, 225, 450, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes3, null, "drawable://2130903186", 450, 450, 2));

        // 4. grid layout
        ArrayList<Frame> gridframes4 = new ArrayList<Frame>();
        // A 300-unit square at the bottom left and a 150-unit square at the top right; the rest of
        // the canvas has no frame.
        gridframes4.add(new Frame(0, 150, 300, 300, false, null));
        gridframes4.add(new Frame(300, 0, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes4, null, "drawable://2130903197", 450, 450, 2));

        // 5. grid layout
        ArrayList<Frame> gridframes5 = new ArrayList<Frame>();
        // The mirror of the previous layout: large square at the top left, small square at the
        // bottom right.
        gridframes5.add(new Frame(0, 0, 300, 300, false, null));
        gridframes5.add(new Frame(300, 300, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes5, null, "drawable://2130903207", 450, 450, 2));

        // 6. grid layout
        ArrayList<Frame> gridframes6 = new ArrayList<Frame>();
        // Two 225 by 360 columns: the left one starts at y 90 and the right one at y 0, so each
        // leaves a 90-unit band uncovered (90 + 360 = 450).
        gridframes6.add(new Frame(0, 90, 225, 360, false, null));
        gridframes6.add(new Frame(225, 0, 225, 360, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes6, null, "drawable://2130903209", 450, 450, 2));

        // 7. grid layout
        ArrayList<Frame> gridframes7 = new ArrayList<Frame>();
        // The horizontal counterpart: two 360 by 225 rows whose x offsets are 90 and 0.
        gridframes7.add(new Frame(90, 0, 360, 225, false, null));
        gridframes7.add(new Frame(0, 225, 360, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes7, null, "drawable://2130903212", 450, 450, 2));

        //  3. Photo layouts : 3

        // 8. grid layout
        ArrayList<Frame> gridframes8 = new ArrayList<Frame>();
        // Layouts from here on have framesCount 3: a full-height left half beside two stacked
        // quarters on the right.
        gridframes8.add(new Frame(0, 0, 225, 450, false, null));
        gridframes8.add(new Frame(225, 0, 225, 225, false, null));
        gridframes8.add(new Frame(225, 225, 225, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes8, null, "drawable://2130903215", 450, 450, 3));

        // 9. grid layout
        ArrayList<Frame> gridframes9 = new ArrayList<Frame>();
        gridframes9.add(new Frame(0, 0, 225, 225, false, null));
        gridframes9.add(new Frame(0, 225, 225, 225, false, null));
        gridframes9.add(new Frame(225, 0, 225, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes9, null, "drawable://2130903220", 450, 450, 3));

        // 10. grid layout
        ArrayList<Frame> gridframes10 = new ArrayList<Frame>();
        // Three equal columns, each 450 / 3 = 150 wide.
        gridframes10.add(new Frame(0, 0, 150, 450, false, null));
        gridframes10.add(new Frame(150, 0, 150, 450, false, null));
        gridframes10.add(new Frame(300, 0, 150, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes10, null, "drawable://2130903165", 450, 450, 3));

        // 11. grid layout
        ArrayList<Frame> gridframes11 = new ArrayList<Frame>();
        gridframes11.add(new Frame(0, 0, 450, 150, false, null));
        gridframes11.add(new Frame(0, 150, 450, 150, false, null));
        gridframes11.add(new Frame(0, 300, 450, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes11, null, "drawable://2130903166", 450, 450, 3));

        // 12. grid layout
        ArrayList<Frame> gridframes12 = new ArrayList<Frame>();
        gridframes12.add(new Frame(0, 0, 225, 225, false, null));
        gridframes12.add(new Frame(225, 0, 225, 225, false, null));
        gridframes12.add(new Frame(0, 225, 450, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes12, null, "drawable://2130903167", 450, 450, 3));

        // 13. grid layout
        ArrayList<Frame> gridframes13 = new ArrayList<Frame>();
        gridframes13.add(new Frame(0, 0, 450, 225, false, null));
        gridframes13.add(new Frame(0, 225, 225, 225, false, null));
        gridframes13.add(new Frame(225, 225, 225, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes13, null, "drawable://2130903168", 450, 450, 3));

        // 14. grid layout
        ArrayList<Frame> gridframes14 = new ArrayList<Frame>();
        // Staggered columns: y starts at 90, 45 and 0, so the 360-tall columns end at 450, 405 and
        // 360.
        gridframes14.add(new Frame(0, 90, 150, 360, false, null));
        gridframes14.add(new Frame(150, 45, 150, 360, false, null));
        gridframes14.add(new Frame(300, 0, 150, 360, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes14, null, "drawable://2130903169", 450, 450, 3));

        // 15. grid layout
        ArrayList<Frame> gridframes15 = new ArrayList<Frame>();
        gridframes15.add(new Frame(90, 0, 360, 150, false, null));
        gridframes15.add(new Frame(45, 150, 360, 150, false, null));
        gridframes15.add(new Frame(0, 300, 360, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes15, null, "drawable://2130903170", 450, 450, 3));

        //    4. Photo layouts : 4

        // 16. grid layout
        ArrayList<Frame> gridframes16 = new ArrayList<Frame>();
        // 450 / 4 = 112.5 is not a whole number, so quarter splits use float literals; the rows
        // start at 0, 112.5, 225 and 337.5, and the last ends exactly at 450.
        gridframes16.add(new Frame(0, 0, 450, 112.5f, false, null));
        gridframes16.add(new Frame(0, 112.5f, 450, 112.5f, false, null));
        gridframes16.add(new Frame(0, 225, 450, 112.5f, false, null));
        gridframes16.add(new Frame(0, 337.5f, 450, 112.5f, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes16, null, "drawable://2130903171", 450, 450, 4));

        // 17. grid layout
        ArrayList<Frame> gridframes17 = new ArrayList<Frame>();
        gridframes17.add(new Frame(0, 0, 112.5f, 450, false, null));
        gridframes17.add(new Frame(112.5f, 0, 112.5f, 450, false, null));
        gridframes17.add(new Frame(225, 0, 112.5f, 450, false, null));
        gridframes17.add(new Frame(337.5f, 0, 112.5f, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes17, null, "drawable://2130903172", 450, 450, 4));

        // 18. grid layout
        ArrayList<Frame> gridframes18 = new ArrayList<Frame>();
        // Two columns split at different heights: the left is 300 then 150, the right 150 then
        // 300, and each column sums to 450.
        gridframes18.add(new Frame(0, 0, 225, 300, false, null));
        gridframes18.add(new Frame(0, 300, 225, 150, false, null));
        gridframes18.add(new Frame(225, 0, 225, 150, false, null));
        gridframes18.add(new Frame(225, 150, 225, 300, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes18, null, "drawable://2130903173", 450, 450, 4));

        // 19. grid layout
        ArrayList<Frame> gridframes19 = new ArrayList<Frame>();
        gridframes19.add(new Frame(0, 0, 450, 225, false, null));
        gridframes19.add(new Frame(0, 225, 150, 225, false, null));
        gridframes19.add(new Frame(150, 225, 150, 225, false, null));
        gridframes19.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes19, null, "drawable://2130903174", 450, 450, 4));

        // 20. grid layout
        ArrayList<Frame> gridframes20 = new ArrayList<Frame>();
        gridframes20.add(new Frame(0, 0, 225, 450, false, null));
        gridframes20.add(new Frame(225, 0, 225, 150, false, null));
        gridframes20.add(new Frame(225, 150, 225, 150, false, null));
        gridframes20.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes20, null, "drawable://2130903176", 450, 450, 4));

        // 21. grid layout
        ArrayList<Frame> gridframes21 = new ArrayList<Frame>();
        gridframes21.add(new Frame(0, 0, 150, 225, false, null));
        gridframes21.add(new Frame(150, 0, 150, 225, false, null));
        gridframes21.add(new Frame(300, 0, 150, 225, false, null));
        gridframes21.add(new Frame(0, 225, 450, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes21, null, "drawable://2130903177", 450, 450, 4));

        // 22. grid layout
        ArrayList<Frame> gridframes22 = new ArrayList<Frame>();
        gridframes22.add(new Frame(0, 0, 225, 150, false, null));
        gridframes22.add(new Frame(0, 150, 225, 150, false, null));
        gridframes22.add(new Frame(0, 300, 225, 150, false, null));
        gridframes22.add(new Frame(225, 0, 225, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes22, null, "drawable://2130903178", 450, 450, 4));

        // 23. grid layout
        ArrayList<Frame> gridframes23 = new ArrayList<Frame>();
        gridframes23.add(new Frame(0, 0, 150, 450, false, null));
        gridframes23.add(new Frame(150, 0, 150, 225, false, null));
        gridframes23.add(new Frame(150, 225, 150, 225, false, null));
        gridframes23.add(new Frame(300, 0, 150, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes23, null, "drawable://2130903179", 450, 450, 4));

        // 24. grid layout
        ArrayList<Frame> gridframes24 = new ArrayList<Frame>();
        gridframes24.add(new Frame(0, 0, 450, 150, false, null));
        gridframes24.add(new Frame(0, 150, 225, 150, false, null));
        gridframes24.add(new Frame(225, 150, 225, 150, false, null));
        gridframes24.add(new Frame(0, 300, 450, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes24, null, "drawable://2130903180", 450, 450, 4));

        // 25. grid layout
        ArrayList<Frame> gridframes25 = new ArrayList<Frame>();
        gridframes25.add(new Frame(0, 0, 225, 150, false, null));
        gridframes25.add(new Frame(225, 0, 225, 150, false, null));
        gridframes25.add(new Frame(0, 150, 450, 150, false, null));
        gridframes25.add(new Frame(0, 300, 450, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes25, null, "drawable://2130903181", 450, 450, 4));

        // 26. grid layout
        ArrayList<Frame> gridframes26 = new ArrayList<Frame>();
        gridframes26.add(new Frame(0, 0, 150, 225, false, null));
        gridframes26.add(new Frame(0, 225, 150, 225, false, null));
        gridframes26.add(new Frame(150, 0, 150, 450, false, null));
        gridframes26.add(new Frame(300, 0, 150, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes26, null, "drawable://2130903182", 450, 450, 4));

        // 27. grid layout
        ArrayList<Frame> gridframes27 = new ArrayList<Frame>();
        gridframes27.add(new Frame(0, 0, 450, 150, false, null));
        gridframes27.add(new Frame(0, 150, 450, 150, false, null));
        gridframes27.add(new Frame(0, 300, 225, 150, false, null));
        gridframes27.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes27, null, "drawable://2130903183", 450, 450, 4));

        // 28. grid layout
        ArrayList<Frame> gridframes28 = new ArrayList<Frame>();
        gridframes28.add(new Frame(0, 0, 150, 450, false, null));
        gridframes28.add(new Frame(150, 0, 150, 450, false, null));
        gridframes28.add(new Frame(300, 0, 150, 225, false, null));
        gridframes28.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes28, null, "drawable://2130903184", 450, 450, 4));

        // 29. grid layout
        ArrayList<Frame> gridframes29 = new ArrayList<Frame>();
        // A pinwheel: four 150 by 300 or 300 by 150 strips around a 150-unit center square at
        // (150, 150), added last; 4 × 45000 + 22500 = 202500 = 450 × 450, so the canvas is covered
        // exactly.
        gridframes29.add(new Frame(0, 0, 150, 300, false, null));
        gridframes29.add(new Frame(150, 0, 300, 150, false, null));
        gridframes29.add(new Frame(0, 300, 300, 150, false, null));
        gridframes29.add(new Frame(300, 150, 150, 300, false, null));
        gridframes29.add(new Frame(150, 150, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes29, null, "drawable://2130903185", 450, 450, 5));


        // 30.grid layout
        ArrayList<Frame> gridframes30 = new ArrayList<Frame>();
        gridframes30.add(new Frame(0, 0, 225, 150, false, null));
        gridframes30.add(new Frame(225, 0, 225, 150, false, null));
        gridframes30.add(new Frame(0, 150, 300, 300, false, null));
        gridframes30.add(new Frame(300, 150, 150, 150, false, null));
        gridframes30.add(new Frame(300, 300, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes30, null, "drawable://2130903187", 450, 450, 5));

        // 31.grid layout
        ArrayList<Frame> gridframes31 = new ArrayList<Frame>();
        gridframes31.add(new Frame(0, 0, 150, 150, false, null));
        gridframes31.add(new Frame(0, 150, 150, 150, false, null));
        gridframes31.add(new Frame(150, 0, 300, 300, false, null));
        gridframes31.add(new Frame(0, 300, 225, 150, false, null));
        gridframes31.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes31, null, "drawable://2130903188", 450, 450, 5));

        // 32.grid layout
        ArrayList<Frame> gridframes32 = new ArrayList<Frame>();
        // Five 360 by 90 rows alternating between x 0 and x 90, so every other row is shifted
        // right and leaves a 90-unit gap at the left.
        gridframes32.add(new Frame(0, 0, 360, 90, false, null));
        gridframes32.add(new Frame(90, 90, 360, 90, false, null));
        gridframes32.add(new Frame(0, 180, 360, 90, false, null));
        gridframes32.add(new Frame(90, 270, 360, 90, false, null));
        gridframes32.add(new Frame(0, 360, 360, 90, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes32, null, "drawable://2130903189", 450, 450, 5));

        // 33.grid layout
        ArrayList<Frame> gridframes33 = new ArrayList<Frame>();
        gridframes33.add(new Frame(0, 90, 90, 360, false, null));
        gridframes33.add(new Frame(90, 0, 90, 360, false, null));
        gridframes33.add(new Frame(180, 90, 90, 360, false, null));
        gridframes33.add(new Frame(270, 0, 90, 360, false, null));
        gridframes33.add(new Frame(360, 90, 90, 360, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes33, null, "drawable://2130903190", 450, 450, 5));

        //34. grid layout
        ArrayList<Frame> gridframes34 = new ArrayList<Frame>();
        gridframes34.add(new Frame(0, 0, 450, 90, false, null));
        gridframes34.add(new Frame(0, 90, 450, 90, false, null));
        gridframes34.add(new Frame(0, 180, 450, 90, false, null));
        gridframes34.add(new Frame(0, 270, 450, 90, false, null));
        gridframes34.add(new Frame(0, 360, 450, 90, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes34, null, "drawable://2130903191", 450, 450, 5));

        //35. grid layout
        ArrayList<Frame> gridframes35 = new ArrayList<Frame>();
        gridframes35.add(new Frame(0, 0, 90, 450, false, null));
        gridframes35.add(new Frame(90, 0, 90, 450, false, null));
        gridframes35.add(new Frame(180, 0, 90, 450, false, null));
        gridframes35.add(new Frame(270, 0, 90, 450, false, null));
        gridframes35.add(new Frame(360, 0, 90, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes35, null, "drawable://2130903192", 450, 450, 5));

        //36. grid layout
        ArrayList<Frame> gridframes36 = new ArrayList<Frame>();
        // Rows 300 wide whose x goes 0, 75, 150, 75, 0, so the middle row ends exactly at 450 (150
        // + 300).
        gridframes36.add(new Frame(0, 0, 300, 90, false, null));
        gridframes36.add(new Frame(75, 90, 300, 90, false, null));
        gridframes36.add(new Frame(150, 180, 300, 90, false, null));
        gridframes36.add(new Frame(75, 270, 300, 90, false, null));
        gridframes36.add(new Frame(0, 360, 300, 90, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes36, null, "drawable://2130903193", 450, 450, 5));

        //37. grid layout
        ArrayList<Frame> gridframes37 = new ArrayList<Frame>();
        // The column version: y goes 150, 75, 0, 75, 150, and the outer columns end at 450.
        gridframes37.add(new Frame(0, 150, 90, 300, false, null));
        gridframes37.add(new Frame(90, 75, 90, 300, false, null));
        gridframes37.add(new Frame(180, 0, 90, 300, false, null));
        gridframes37.add(new Frame(270, 75, 90, 300, false, null));
        gridframes37.add(new Frame(360, 150, 90, 300, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes37, null, "drawable://2130903194", 450, 450, 5));

        //38.grid layout
        ArrayList<Frame> gridframes38 = new ArrayList<Frame>();
        gridframes38.add(new Frame(0, 0, 150, 450, false, null));
        gridframes38.add(new Frame(150, 0, 150, 150, false, null));
        gridframes38.add(new Frame(150, 150, 150, 150, false, null));
        gridframes38.add(new Frame(150, 300, 150, 150, false, null));
        gridframes38.add(new Frame(300, 0, 150, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes38, null, "drawable://2130903195", 450, 450, 5));

        //39.grid layout
        ArrayList<Frame> gridframes39 = new ArrayList<Frame>();
        gridframes39.add(new Frame(0, 0, 450, 150, false, null));
        gridframes39.add(new Frame(0, 150, 150, 150, false, null));
        gridframes39.add(new Frame(150, 150, 150, 150, false, null));
        gridframes39.add(new Frame(300, 150, 150, 150, false, null));
        gridframes39.add(new Frame(0, 300, 450, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes39, null, "drawable://2130903196", 450, 450, 5));

        //40.grid layout
        ArrayList<Frame> gridframes40 = new ArrayList<Frame>();
        gridframes40.add(new Frame(0, 0, 150, 225, false, null));
        gridframes40.add(new Frame(0, 225, 150, 225, false, null));
        gridframes40.add(new Frame(150, 0, 150, 450, false, null));
        gridframes40.add(new Frame(300, 0, 150, 225, false, null));
        gridframes40.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes40, null, "drawable://2130903198", 450, 450, 5));

        //41.grid layout
        ArrayList<Frame> gridframes41 = new ArrayList<Frame>();
        gridframes41.add(new Frame(0, 0, 225, 150, false, null));
        gridframes41.add(new Frame(225, 0, 225, 150, false, null));
        gridframes41.add(new Frame(0, 150, 450, 150, false, null));
        gridframes41.add(new Frame(0, 300, 225, 150, false, null));
        gridframes41.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes41, null, "drawable://2130903199", 450, 450, 5));

        //42.grid layout
        ArrayList<Frame> gridframes42 = new ArrayList<Frame>();
        gridframes42.add(new Frame(0, 0, 150, 225, false, null));
        gridframes42.add(new Frame(150, 0, 150, 225, false, null));
        gridframes42.add(new Frame(300, 0, 150, 225, false, null));
        gridframes42.add(new Frame(0, 225, 225, 225, false, null));
        gridframes42.add(new Frame(225, 225, 225, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes42, null, "drawable://2130903200", 450, 450, 5));

        //43.grid layout
        ArrayList<Frame> gridframes43 = new ArrayList<Frame>();
        gridframes43.add(new Frame(0, 0, 225, 225, false, null));
        gridframes43.add(new Frame(225, 0, 225, 225, false, null));
        gridframes43.add(new Frame(0, 225, 150, 225, false, null));
        gridframes43.add(new Frame(150, 225, 150, 225, false, null));
        gridframes43.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes43, null, "drawable://2130903201", 450, 450, 5));

        //44.grid layout
        ArrayList<Frame> gridframes44 = new ArrayList<Frame>();
        gridframes44.add(new Frame(0, 0, 225, 150, false, null));
        gridframes44.add(new Frame(0, 150, 225, 150, false, null));
        gridframes44.add(new Frame(0, 300, 225, 150, false, null));
        gridframes44.add(new Frame(225, 0, 225, 225, false, null));
        gridframes44.add(new Frame(225, 225, 225, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes44, null, "drawable://2130903202", 450, 450, 5));

        //45.grid layout
        ArrayList<Frame> gridframes45 = new ArrayList<Frame>();
        gridframes45.add(new Frame(0, 0, 225, 225, false, null));
        gridframes45.add(new Frame(0, 225, 225, 225, false, null));
        gridframes45.add(new Frame(225, 0, 225, 150, false, null));
        gridframes45.add(new Frame(225, 150, 225, 150, false, null));
        gridframes45.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes45, null, "drawable://2130903203", 450, 450, 5));

        //46.grid layout
        ArrayList<Frame> gridframes46 = new ArrayList<Frame>();
        gridframes46.add(new Frame(0, 0, 150, 450, false, null));
        gridframes46.add(new Frame(150, 0, 150, 225, false, null));
        gridframes46.add(new Frame(300, 0, 150, 225, false, null));
        gridframes46.add(new Frame(150, 225, 150, 225, false, null));
        gridframes46.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes46, null, "drawable://2130903204", 450, 450, 5));

        //47.grid layout
        ArrayList<Frame> gridframes47 = new ArrayList<Frame>();
        gridframes47.add(new Frame(0, 0, 150, 225, false, null));
        gridframes47.add(new Frame(150, 0, 150, 225, false, null));
        gridframes47.add(new Frame(0, 225, 150, 225, false, null));
        gridframes47.add(new Frame(150, 225, 150, 225, false, null));
        gridframes47.add(new Frame(300, 0, 150, 450, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes47, null, "drawable://2130903205", 450, 450, 5));

        //48.grid layout
        ArrayList<Frame> gridframes48 = new ArrayList<Frame>();
        gridframes48.add(new Frame(0, 0, 450, 150, false, null));
        gridframes48.add(new Frame(0, 150, 225, 150, false, null));
        gridframes48.add(new Frame(0, 300, 225, 150, false, null));
        gridframes48.add(new Frame(225, 150, 225, 150, false, null));
        gridframes48.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes48, null, "drawable://2130903206", 450, 450, 5));


        //58 grid layout
        ArrayList<Frame> gridframes58 = new ArrayList<Frame>();
        // framesCount 6: two rows of three 150 by 225 cells.
        gridframes58.add(new Frame(0, 0, 150, 225, false, null));
        gridframes58.add(new Frame(150, 0, 150, 225, false, null));
        gridframes58.add(new Frame(300, 0, 150, 225, false, null));
        gridframes58.add(new Frame(0, 225, 150, 225, false, null));
        gridframes58.add(new Frame(150, 225, 150, 225, false, null));
        gridframes58.add(new Frame(300, 225, 150, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903208", 450, 450, 6));


        //64 grid layout
        ArrayList<Frame> gridframes64 = new ArrayList<Frame>();
        // A 300-unit square plus five 150-unit squares filling the right column and the bottom
        // row: 90000 + 5 × 22500 = 202500 = 450 × 450.
        gridframes64.add(new Frame(0, 0, 300, 300, false, null));
        gridframes64.add(new Frame(300, 0, 150, 150, false, null));
        gridframes64.add(new Frame(300, 150, 150, 150, false, null));
        gridframes64.add(new Frame(0, 300, 150, 150, false, null));
        gridframes64.add(new Frame(150, 300, 150, 150, false, null));
        gridframes64.add(new Frame(300, 300, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes64, null, "drawable://2130903210", 450, 450, 6));


        // Declared as float so that width / 2 and height / 4 keep their fractions; with ints, 450
        // / 4 would truncate 112.5 to 112.
        float width, height;

        // same layout, square
        width = 450;
        height = 450;
        ArrayList<Frame> gridframe = new ArrayList<Frame>();
        // A left column of four quarters and a right column of two halves; for 450 by 450 the left
        // cells are 225 by 112.5 at y 0, 112.5, 225 and 337.5, and the right halves are 225 by
        // 225.
        gridframe.add(new Frame(0, 0, width / 2, height / 4, false, null));
        gridframe.add(new Frame(0, height / 4, width / 2, height / 4, false, null));
        gridframe.add(new Frame(0, height / 2, width / 2, height / 4, false, null));
        // height - height / 4 places the last quarter so it ends exactly at the height: 450 -
        // 112.5 = 337.5 here, and 700 - 175 = 525 for the portrait version.
        gridframe.add(new Frame(0, height - height / 4, width / 2, height / 4, false, null));
        gridframe.add(new Frame(width / 2, 0, width / 2, height / 2, false, null));
        gridframe.add(new Frame(width / 2, height / 2, width / 2, height / 2, false, null));
        // The canvas size comes from the variables, so this entry is 450 by 450 and the next is
        // 450 by 700, with the same six-frame arrangement and the same drawable string.
        gridLayouts.add(new LayoutDefinition(gridframe, null, "drawable://2130903211", width, height, 6));

        // same layout, portrait
        width = 450;
        // Portrait version: height / 4 = 175, so the left cells start at 0, 175, 350 and 525 and
        // the right halves are 225 by 350.
        height = 700;
        // A new list keeps these frames apart from the square layout's; calling add on the old
        // list would change the list the square layout was constructed with.
        gridframe = new ArrayList<Frame>();
        gridframe.add(new Frame(0, 0, width / 2, height / 4, false, null));
        gridframe.add(new Frame(0, height / 4, width / 2, height / 4, false, null));
        gridframe.add(new Frame(0, height / 2, width / 2, height / 4, false, null));
        gridframe.add(new Frame(0, height - height / 4, width / 2, height / 4, false, null));
        gridframe.add(new Frame(width / 2, 0, width / 2, height / 2, false, null));
        gridframe.add(new Frame(width / 2, height / 2, width / 2, height / 2, false, null));
        gridLayouts.add(new LayoutDefinition(gridframe, null, "drawable://2130903211", width, height, 6));


        //74
        gridframes58 = new ArrayList<Frame>();
        // The variable is pointed at a fresh list for each remaining layout; the lists handed to
        // earlier LayoutDefinitions are left as they were.
        gridframes58.add(new Frame(0, 0, 150, 225, false, null));
        gridframes58.add(new Frame(150, 0, 150, 225, false, null));
        gridframes58.add(new Frame(300, 0, 150, 225, false, null));
        // framesCount 7: three 150-wide cells on top and four 112.5-wide cells below, because the
        // bottom row splits 450 into quarters.
        gridframes58.add(new Frame(0, 225, 112.5f, 225, false, null));
        gridframes58.add(new Frame(112.5f, 225, 112.5f, 225, false, null));
        gridframes58.add(new Frame(225, 225, 112.5f, 225, false, null));
        gridframes58.add(new Frame(337.5f, 225, 112.5f, 225, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903213", 450, 450, 7));

        //75
        gridframes58 = new ArrayList<Frame>();
        // A left column of four 112.5-tall cells beside a right column of three 150-tall cells, 4
        // + 3 = 7.
        gridframes58.add(new Frame(0, 0, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 112.5f, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 225, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 337.5f, 225, 112.5f, false, null));
        gridframes58.add(new Frame(225, 0, 225, 150, false, null));
        gridframes58.add(new Frame(225, 150, 225, 150, false, null));
        gridframes58.add(new Frame(225, 300, 225, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903214", 450, 450, 7));

        //81
        gridframes58 = new ArrayList<Frame>();
        // framesCount 8: two columns of four 112.5-tall rows, listed row by row, left cell then
        // right cell.
        gridframes58.add(new Frame(0, 0, 225, 112.5f, false, null));
        gridframes58.add(new Frame(225, 0, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 112.5f, 225, 112.5f, false, null));
        gridframes58.add(new Frame(225, 112.5f, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 225, 225, 112.5f, false, null));
        gridframes58.add(new Frame(225, 225, 225, 112.5f, false, null));
        gridframes58.add(new Frame(0, 337.5f, 225, 112.5f, false, null));
        gridframes58.add(new Frame(225, 337.5f, 225, 112.5f, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903216", 450, 450, 8));

        //84
        gridframes58 = new ArrayList<Frame>();
        // The outer columns hold three 150-unit squares each and the middle column holds two
        // 225-tall cells, 3 + 2 + 3 = 8.
        gridframes58.add(new Frame(0, 0, 150, 150, false, null));
        gridframes58.add(new Frame(0, 150, 150, 150, false, null));
        gridframes58.add(new Frame(0, 300, 150, 150, false, null));
        gridframes58.add(new Frame(150, 0, 150, 225, false, null));
        gridframes58.add(new Frame(150, 225, 150, 225, false, null));
        gridframes58.add(new Frame(300, 0, 150, 150, false, null));
        gridframes58.add(new Frame(300, 150, 150, 150, false, null));
        gridframes58.add(new Frame(300, 300, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903217", 450, 450, 8));

        //86
        gridframes58 = new ArrayList<Frame>();
        // A plain three by three grid of 150-unit squares, listed column by column.
        gridframes58.add(new Frame(0, 0, 150, 150, false, null));
        gridframes58.add(new Frame(0, 150, 150, 150, false, null));
        gridframes58.add(new Frame(0, 300, 150, 150, false, null));
        gridframes58.add(new Frame(150, 0, 150, 150, false, null));
        gridframes58.add(new Frame(150, 150, 150, 150, false, null));
        gridframes58.add(new Frame(150, 300, 150, 150, false, null));
        gridframes58.add(new Frame(300, 0, 150, 150, false, null));
        gridframes58.add(new Frame(300, 150, 150, 150, false, null));
        gridframes58.add(new Frame(300, 300, 150, 150, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903218", 450, 450, 9));

        // 87
        gridframes58 = new ArrayList<Frame>();
        // Four 112.5 squares above and four below a full-width 450 by 225 band at y 112.5; 112.5 +
        // 225 = 337.5, where the bottom row starts.
        gridframes58.add(new Frame(0, 0, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(112.5f, 0, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(225, 0, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(337.5f, 0, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(0, 112.5f, 450, 225, false, null));
        gridframes58.add(new Frame(0, 337.5f, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(112.5f, 337.5f, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(225, 337.5f, 112.5f, 112.5f, false, null));
        gridframes58.add(new Frame(337.5f, 337.5f, 112.5f, 112.5f, false, null));
        gridLayouts.add(new LayoutDefinition(gridframes58, null, "drawable://2130903219", 450, 450, 9));


        // Every list in the result is newly created by this call, so updateFrame and
        // filterWithImageCount can change it without touching any earlier result.
        return new LayoutDefMain(layoutDefinitionCategories, freeLayouts, gridLayouts, stickerCategory);
    }


    public synchronized void saveFrameList(Context context, LayoutDefMain layoutDefMain) {
        // MODE_PRIVATE replaces the whole file, so the full LayoutDefMain must be passed each
        // time. The streams are closed even when writing fails.
        try (FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            // writeObject serializes the whole object graph, so every class reachable from
            // LayoutDefMain has to be Serializable; a NotSerializableException is an IOException
            // and ends up in the catch below.
            os.writeObject(layoutDefMain);
        } catch (final IOException e) {
            // Failures are only printed; nothing is thrown or returned, so callers cannot tell
            // whether the save happened.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the singleton, like saveFrameList; the nested saveFrameList call takes the
     * same lock again, which Java allows because monitors are reentrant.
     */
    public synchronized LayoutDefMain getFrameList(Context context) {
        // Stays null when the file is missing or cannot be read, which selects the rebuild branch
        // below.
        LayoutDefMain layoutDefMain = null;
        // On first run the file does not exist, so openFileInput throws FileNotFoundException, an
        // IOException caught below.
        try (FileInputStream fis = context.openFileInput(FILE_NAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // The cast expects the file to hold a LayoutDefMain as written by saveFrameList.
            layoutDefMain = (LayoutDefMain) is.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // InvalidClassException, thrown when the stored classes no longer match the current
            // ones, is also an IOException, so an incompatible file falls back to fresh defaults
            // and none of its downloaded entries are carried over.
            e.printStackTrace();
        }

        // A failed or missing read leaves layoutDefMain null, so the defaults are built from scratch;
        // otherwise the stored data is merged into freshly built defaults, so edits to
        // setupFramList reach existing installs.
        if (layoutDefMain == null) {
            layoutDefMain = setupFramList(context);
        } else {
            // updateFrame only reads the stored object and returns a separate one built from
            // setupFramList, so either branch yields a catalogue whose first category is
            // categories[0].
            layoutDefMain = updateFrame(context, layoutDefMain);
        }

        // Save Frame List
        saveFrameList(context, layoutDefMain);
        // Every call rewrites the file even when nothing changed, so helpers that only query, such
        // as isDownloaded, isDownloadedSticker and the get...Category methods, also write to
        // storage.
        return layoutDefMain;
    }

    /**
     * Starts from a freshly built bundled catalogue and copies into it only the stored entries
     * whose path does not begin with LayoutDefinition.DRAWABLE, placing them ahead of the bundled
     * entries.
     */
    private LayoutDefMain updateFrame(Context context, LayoutDefMain storedDefMain) {
        LayoutDefMain defMain = setupFramList(context);
        // Collects stored layouts to carry over: each category's layouts are added here and then
        // the bundled ones are removed again.
        ArrayList<LayoutDefinition> carriedLayouts = new ArrayList<>();
        ArrayList<LayoutDefinitionCategory> categories = storedDefMain.categories;
        for (int i = 0; i < categories.size(); i++) {
            ArrayList<LayoutDefinition> layoutDefinitions = categories.get(i).layoutDefinitions;
            carriedLayouts.addAll(layoutDefinitions);
            for (int j = 0; j < layoutDefinitions.size(); j++) {
                LayoutDefinition definition = layoutDefinitions.get(j);
                // Bundled layouts are recognized by previewPath alone; ArrayList.remove(Object)
                // finds the entry to drop through equals.
                if (definition.previewPath.startsWith(LayoutDefinition.DRAWABLE))
                    carriedLayouts.remove(definition);
            }

            // Fresh categories are matched by exact catName; the first match receives the
            // collected layouts at index 0 in their stored order, and the loop stops. Example: a
            // stored [D1, B1, D2] where B1 is bundled puts D1 and D2 in front of the rebuilt list.
            for (int k = 0; k < defMain.categories.size(); k++) {
                if (defMain.categories.get(k).catName.equals(categories.get(i).catName)) {
                    defMain.categories.get(k).layoutDefinitions.addAll(0, carriedLayouts);
                    break;
                }
            }

        }

        // Downloaded stickers are carried over the same way, ahead of the bundled ones.
        for (StickerCategory stored : storedDefMain.stickerCategory) {
            // Example: a stored Smiley list of 20 drawable stickers plus 2 downloaded ones gives a
            // downloaded list of 2, which are placed in front of the 20 rebuilt ones, 22 in all.
            ArrayList<Sticker> downloaded = new ArrayList<>();
            for (Sticker sticker : stored.stickers)
                if (!sticker.path.startsWith(LayoutDefinition.DRAWABLE))
                    downloaded.add(sticker);
            // There is no break, so if several fresh categories share the name, the last one is
            // used.
            StickerCategory target = null;
            for (StickerCategory category : defMain.stickerCategory)
                if (category.catName.equals(stored.catName))
                    target = category;
            // A stored category with no fresh counterpart is recreated, with its stored catId and
            // name, only when it has downloaded stickers; one holding only drawable stickers is
            // dropped.
            if (target != null)
                target.stickers.addAll(0, downloaded);
            else if (!downloaded.isEmpty())
                defMain.stickerCategory.add(new StickerCategory(stored.catId, stored.catName, downloaded));
        }

        return defMain;
    }

    /**
     * Loads and rewrites the full catalogue, then narrows its free and grid lists; the filtering
     * happens after the save, so the file keeps every layout.
     */
    public LayoutDefMain getFrameList(Context context, int imageCount) {
        LayoutDefMain layoutDefMain = getFrameList(context);
        // Only counts 1 to 9 filter; 0, negative values and 10 or more return everything. Example:
        // imageCount 2 keeps free layout 3 and the six two-frame grid layouts.
        if (imageCount > 0 && imageCount < 10)
            filterWithImageCount(layoutDefMain, imageCount);
        return layoutDefMain;
    }


    /**
     * Replaces freeLayouts and gridLayouts with new lists holding only the entries whose
     * framesCount equals imageCount, in their original order; categories and stickers are left
     * alone. A count that no layout has gives empty lists, not null.
     */
    private void filterWithImageCount(LayoutDefMain layoutDefMain, int imageCount) {
        ArrayList<LayoutDefinition> freeLayoutsNew = new ArrayList<>();
        for (int j = 0; j < layoutDefMain.freeLayouts.size(); j++) {
            LayoutDefinition def = layoutDefMain.freeLayouts.get(j);
            if (def.framesCount == imageCount)
                freeLayoutsNew.add(def);
        }
        layoutDefMain.freeLayouts = freeLayoutsNew;

        ArrayList<LayoutDefinition> gridLayoutsNew = new ArrayList<>();
        for (int j = 0; j < layoutDefMain.gridLayouts.size(); j++) {
            LayoutDefinition def = layoutDefMain.gridLayouts.get(j);
            if (def.framesCount == imageCount)
                gridLayoutsNew.add(def);
        }
        layoutDefMain.gridLayouts = gridLayoutsNew;
    }


    /**
     * Returns a new list of the definitions whose shape is PORTRAIT, in input order; the input
     * list is not changed, and an empty input gives an empty list. Shape has to be set beforehand,
     * which addLayoutDefinition and getLayoutDefinitionsCategory do with setshape.
     */
    public ArrayList<LayoutDefinition> getPortraitList(ArrayList<LayoutDefinition> definitions) {
        ArrayList<LayoutDefinition> portrait = new ArrayList<>();
        for (int j = 0; j < definitions.size(); j++) {
            LayoutDefinition def = definitions.get(j);
            if (def.shape == LayoutDefinition.LayoutShape.PORTRAIT)
                portrait.add(def);
        }
        return portrait;
    }

    /**
     * The same filter for SQUARE; since shape holds one value, a definition appears in at most one
     * of the three shape lists.
     */
    public ArrayList<LayoutDefinition> getSquareList(ArrayList<LayoutDefinition> definitions) {
        ArrayList<LayoutDefinition> square = new ArrayList<>();
        for (int j = 0; j < definitions.size(); j++) {
            LayoutDefinition def = definitions.get(j);
            if (def.shape == LayoutDefinition.LayoutShape.SQUARE)
                square.add(def);
        }
        return square;
    }

    /**
     * The LANDSCAPE counterpart; a definition whose shape is still null matches none of the three
     * filters.
     */
    public ArrayList<LayoutDefinition> getLandscapeList(ArrayList<LayoutDefinition> definitions) {
        ArrayList<LayoutDefinition> landscape = new ArrayList<>();
        for (int j = 0; j < definitions.size(); j++) {
            LayoutDefinition def = definitions.get(j);
            if (def.shape == LayoutDefinition.LayoutShape.LANDSCAPE)
                landscape.add(def);
        }
        return landscape;
    }

    /**
     * Built on the first call and cached in the field; the cached list itself is returned, so
     * changes a caller makes persist for later calls and for downloadedFontPath.
     */
    public ArrayList<String> getFonts() {
        if (fonts == null) {
            fonts = new ArrayList<>();
            // Each entry is an asset path with the fonts/ prefix; downloadedFontPath strips that
            // prefix to compare bare file names.
            fonts.add("fonts/Abel-Regular.ttf");
            fonts.add("fonts/ComicSansMS3.ttf");
            fonts.add("fonts/Constantia Bold Italic.ttf");
            fonts.add("fonts/CooperHewitt-Book.otf");
            fonts.add("fonts/DancingScript-Regular.ttf");
            fonts.add("fonts/Monotype Corsiva.ttf");
        }
        return fonts;
    }


    /**
     * Resolves a bare font file name to a usable path, checking bundled fonts first and then fonts
     * named by the text entries of layouts in the given categories; returns null when neither
     * holds it.
     */
    public String downloadedFontPath(String fontName, ArrayList<LayoutDefinitionCategory> categories) {

        ArrayList<String> fonts = getFonts();
        for (int j = 0; j < fonts.size(); j++) {
            // Example: "fonts/DancingScript-Regular.ttf" becomes "DancingScript-Regular.ttf", so a
            // fontName of that value returns the full asset path.
            String fileName = fonts.get(j).replace("fonts/", "");
            if (fileName.equals(fontName))
                return fonts.get(j);
        }

        for (int i = 0; i < categories.size(); i++) {
            LayoutDefinitionCategory category = categories.get(i);
            ArrayList<LayoutDefinition> definitions = category.layoutDefinitions;
            for (int j = 0; j < definitions.size(); j++) {
                LayoutDefinition def = definitions.get(j);
                // Layouts without a text list are skipped.
                if (def.texts == null)
                    continue;
                for (int k = 0; k < def.texts.size(); k++) {
                    String fontPath = def.texts.get(k).fontname;
                    // Only paths outside fonts/ are considered here, since bundled fonts were
                    // already checked above.
                    if (!fontPath.startsWith("fonts/")) {
                        // Takes the part after the last slash, so "a/b/Roboto.ttf" yields
                        // "Roboto.ttf"; for a path with no slash, lastIndexOf gives -1 and
                        // substring(0) keeps the whole string.
                        String fileName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                        if (fileName.equals(fontName))
                            return fontPath;
                    }
                }

            }
        }

        // Also reached straight away when categories is empty.
        return null;
    }


    /**
     * Searches only the layout categories, not the free or grid lists, for a matching layoutID.
     * Each call reloads, merges and rewrites the catalogue through getFrameList, so the overload
     * that takes a category list avoids that work when a list is at hand.
     */
    public boolean isDownloaded(Context context, int id) {
        LayoutDefMain layoutDefMain = getFrameList(context);

        for (int i = 0; i < layoutDefMain.categories.size(); i++) {
            LayoutDefinitionCategory category = layoutDefMain.categories.get(i);
            ArrayList<LayoutDefinition> definitions = category.layoutDefinitions;
            for (int j = 0; j < definitions.size(); j++) {
                LayoutDefinition def = definitions.get(j);
                // layoutID is boxed, so the null check comes first and entries without an id are
                // skipped instead of failing on unboxing.
                if (def.layoutID != null && def.layoutID == id)
                    return true;
            }
        }
        return false;
    }

    /**
     * The same search over a list the caller already has, with no file access;
     * getLayoutDefinitionsCategory uses it so that layouts it adds during its loop count as
     * present for later items.
     */
    public boolean isDownloaded(int id, ArrayList<LayoutDefinitionCategory> categories) {

        for (int i = 0; i < categories.size(); i++) {
            LayoutDefinitionCategory category = categories.get(i);
            ArrayList<LayoutDefinition> definitions = category.layoutDefinitions;
            for (int j = 0; j < definitions.size(); j++) {
                LayoutDefinition def = definitions.get(j);
                if (def.layoutID != null && def.layoutID == id)
                    return true;
            }
        }
        return false;
    }

    public void addLayoutDefinition(Context context, LayoutDefinition definition) {
        // setshape runs before storing so that the shape filters can sort the saved definition.
        definition.setshape();
        LayoutDefMain layoutDefMain = getFrameList(context);
        // Index 0 always exists, because getFrameList's result is always built by setupFramList,
        // which creates the categories[0] category.
        LayoutDefinitionCategory category = layoutDefMain.categories.get(0);
        // Inserted at the front, ahead of the bundled layout; updateFrame keeps that order on
        // reload by prepending carried layouts.
        category.layoutDefinitions.add(0, definition);
        // The save is required because getFrameList returns a fresh copy; without it the addition
        // would be gone on the next load.
        saveFrameList(context, layoutDefMain);
    }


    /**
     * Merges a caller-supplied list of layouts into the loaded layout categories by category name
     * and returns the result; a null list returns the categories as loaded.
     */
    public ArrayList<LayoutDefinitionCategory> getLayoutDefinitionsCategory(Context context, ArrayList<LayoutDefinition> layoutDefinitionsAll) {

        ArrayList<LayoutDefinitionCategory> categories = getFrameList(context).categories;
        if (layoutDefinitionsAll == null)
            return categories;

        for (LayoutDefinition definition : layoutDefinitionsAll) {

            // Definitions already present by layoutID are skipped; because the check runs against
            // the growing list, a layoutID repeated in layoutDefinitionsAll is added only once.
            if (!isDownloaded(definition.layoutID, categories)) {
                definition.setshape();
                // Starts as a copy of the definition's category names; names matching an existing
                // category are removed, so whatever remains needs a new category.
                ArrayList<String> cat = new ArrayList<>();
                cat.addAll(definition.categoryName);
                for (int j = 0; j < categories.size(); j++) {
                    LayoutDefinitionCategory category = categories.get(j);

                    for (int k = 0; k < definition.categoryName.size(); k++) {
                        String catName = definition.categoryName.get(k);

                        if (catName.equals(category.catName)) {
                            cat.remove(catName);
                            // Appended at the end, unlike addLayoutDefinition, which inserts at
                            // index 0; a definition naming two existing categories is added to
                            // both.
                            category.layoutDefinitions.add(definition);
                        }
                    }
                }

                // Each unmatched name gets its own new category holding just this definition.
                // Example: categoryName [A, B] with only A existing adds the definition to A and
                // creates category B.
                for (int l = 0; l < cat.size(); l++) {
                    ArrayList<LayoutDefinition> defns = new ArrayList<>();
                    defns.add(definition);
                    categories.add(new LayoutDefinitionCategory(cat.get(l), defns));
                }
            }

        }

        // Nothing here calls saveFrameList, so the merged entries exist only in the returned list;
        // getFrameList saved the catalogue before the merge.
        return categories;
    }


    /**
     * Prepends the sticker to every sticker category whose name equals sticker.catName, or creates
     * a new category from the sticker's catId and catName when none matches, then saves the whole
     * catalogue.
     */
    public void addSticker(Context context, Sticker sticker) {
        LayoutDefMain layoutDefMain = getFrameList(context);
        boolean added = false;
        for (int j = 0; j < layoutDefMain.stickerCategory.size(); j++) {
            StickerCategory category = layoutDefMain.stickerCategory.get(j);
            if (sticker.catName.equals(category.catName)) {
                // Index 0 puts the sticker ahead of the bundled ones, the same order updateFrame
                // gives downloaded stickers on reload.
                category.stickers.add(0, sticker);
                added = true;
            }
        }
        if (!added) {
            ArrayList<Sticker> stickers = new ArrayList<>();
            stickers.add(sticker);
            // The new category goes at the end of the category list, after the bundled Smiley and
            // Animal categories.
            layoutDefMain.stickerCategory.add(new StickerCategory(sticker.catId, sticker.catName, stickers));
        }
        // The save is required because the loaded catalogue is a fresh copy that the next
        // getFrameList would not include otherwise.
        saveFrameList(context, layoutDefMain);
    }


    /**
     * Merges stickers not yet present by id into the loaded sticker categories, appending to
     * categories with the same name or creating new ones; a null list returns the categories as
     * loaded, and nothing is saved.
     */
    public ArrayList<StickerCategory> getStickersCategory(Context context, ArrayList<Sticker> stickersAll) {
        ArrayList<StickerCategory> categories = getFrameList(context).stickerCategory;
        if (stickersAll == null)
            return categories;
        for (Sticker sticker : stickersAll) {
            // The check runs against the growing list, so a sticker id repeated in stickersAll is
            // added only once.
            if (!isDownloadedSticker(sticker.id, categories)) {
                boolean added = false;
                for (int j = 0; j < categories.size(); j++) {
                    StickerCategory category = categories.get(j);
                    if (sticker.catName.equals(category.catName)) {
                        // Appended at the end, after bundled and stored stickers, whereas
                        // addSticker inserts at index 0.
                        category.stickers.add(sticker);
                        added = true;
                    }
                }
                if (!added) {
                    ArrayList<Sticker> stickers = new ArrayList<>();
                    stickers.add(sticker);
                    categories.add(new StickerCategory(sticker.catId, sticker.catName, stickers));
                }
            }

        }

        return categories;
    }


    /**
     * The same id search as the list overload, preceded by a full load, merge and save through
     * getFrameList.
     */
    public boolean isDownloadedSticker(Context context, int id) {
        LayoutDefMain layoutDefMain = getFrameList(context);

        for (int i = 0; i < layoutDefMain.stickerCategory.size(); i++) {
            StickerCategory category = layoutDefMain.stickerCategory.get(i);
            ArrayList<Sticker> stickers = category.stickers;
            for (int j = 0; j < stickers.size(); j++) {
                Sticker sticker = stickers.get(j);
                // id is boxed; entries without an id are skipped instead of failing on unboxing.
                if (sticker.id != null && sticker.id == id)
                    return true;
            }
        }
        return false;
    }

    /**
     * Searches every category of the given list without touching the file; getStickersCategory
     * relies on this for its duplicate check.
     */
    public boolean isDownloadedSticker(int id, ArrayList<StickerCategory> categories) {

        for (int i = 0; i < categories.size(); i++) {
            StickerCategory category = categories.get(i);
            ArrayList<Sticker> stickers = category.stickers;
            for (int j = 0; j < stickers.size(); j++) {
                Sticker sticker = stickers.get(j);
                if (sticker.id != null && sticker.id == id)
                    return true;
            }
        }
        return false;
    }
}
