/*
 * A fragment that edits one photo. It loads the image whose path arrives in its arguments, scaled
 * to the screen, and offers tool panels for scene adjustments, GPU filters and beauty smoothing
 * through MagicEngine, frame overlays, stickers, and the text and edit sub-screens. The state is
 * spread over three bitmaps: frame.bitmap holds the committed image, preview holds the candidate a
 * panel is building, and previewBase is what scene previews are rebuilt from. Done (onDoneClick)
 * copies the candidate of the open panel into frame.bitmap, and back (backoperate) drops it by
 * showing frame.bitmap again. With no panel open, Done saves the image and back leaves the screen.
 * onCreate must run first to build the frame and lists, then onCreateView binds views and decodes
 * the image, onViewCreated fills the filter list, and onResume rebinds the engine and runs any
 * pending action.
 */
package com.BeldeRa.SweetSelfie.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.SweetSelfie.R;
import com.BeldeRa.SweetSelfie.adapter.RecyclerViewAdapter;
import com.BeldeRa.SweetSelfie.adapter.StickerAdapter;
import com.BeldeRa.SweetSelfie.adapter.StickerCategoryAdapter;
import com.BeldeRa.SweetSelfie.baseclass.BaseActivity;
import com.BeldeRa.SweetSelfie.component.StickerView1;
import com.BeldeRa.SweetSelfie.model.Frame;
import com.BeldeRa.SweetSelfie.model.LayoutDefMain;
import com.BeldeRa.SweetSelfie.model.SaveSerializableFile;
import com.BeldeRa.SweetSelfie.model.Sticker;
import com.BeldeRa.SweetSelfie.model.StickerCategory;
import com.BeldeRa.SweetSelfie.utility.AppUtilityMethods;
import com.BeldeRa.SweetSelfie.utility.ImageUtility;
import com.BeldeRa.magic.adapter.FilterAdapter;
import com.BeldeRa.magic.helper.FilterTypeHelper;
import com.BeldeRa.magic.ui.CameraActivity;
import com.BeldeRa.magic.widget.BubbleSeekBar;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterFactory;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.ICallBack;
import com.seu.magicfilter.widget.MagicImageView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.ImageProcessor;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tab clicks come through onClick, and taps on frame thumbnails come through onItemClick from
 * RecyclerViewAdapter.
 */
public class ProEdit extends Fragment implements View.OnClickListener, RecyclerViewAdapter.OnItemClickListener {

	/**
	 * The edit tab passes this to goToEdit, which hands it to PhotoEditFrag.getBundle.
	 */
	public static final String ACTION_EDIT = "ACTION_EDIT";
	public static final String ACTION_FILTER = "ACTION_FILTER";

	/**
	 * The scene task started most recently. Each slider release replaces it, and freeMemory
	 * cancels it.
	 */
	private mainasync async;
	private View view;
	private ImageView back, correct, mainimageview, btnServerFrames;
	private SeekBar seekbar1, seekbar2, seekbar3, seekbarScene;
	/**
	 * Selects what the main slider drives: 1 brightness, 2 contrast, 3 saturation, 4 portrait
	 * colour overlay, 6 vignette. mainasync sends any value other than 1 to 4 to its vignette
	 * branch.
	 */
	private int checked;
	/**
	 * cameracheck is true when the "Camera" argument says the photo came from the camera. In that
	 * case, leaving with back deletes the file at path.
	 */
	private boolean cameracheck = false, acheck = true;

	private RelativeLayout mainlayout, stickertext;
	/**
	 * The first entry of the "selected_images" argument. onCreateView decodes the image from it.
	 */
	private String path;
	/**
	 * Screen size in pixels, read in onCreate. It is used as the decode bound for the frame and as
	 * the limits in resize.
	 */
	private int width, height;
	private StickerAdapter defAdapter;
	private ProgressBar progressBar;

	private RecyclerViewAdapter myRecyclerViewAdapter;
	/**
	 * previewBase is the bitmap a scene preview is rebuilt from. preview is the uncommitted
	 * candidate that Done copies into frame.bitmap. currVisibleImage is whatever mainimageview
	 * shows now. originalBitmap caches the re-decoded original for the compare button.
	 */
	private Bitmap previewBase, currVisibleImage, preview, originalBitmap;

	/**
	 * seekbarvalur holds six scene values: 0 brightness, 1 contrast, 2 saturation, 3 overlay
	 * depth, 5 vignette. rgbarray holds the three portrait channel sliders, each 0 to 10.
	 */
	private ArrayList<Integer> rgb, red, green, blue, rgbarray, seekbarvalur;
	private Point[] ponts, ponts1, ponts2, ponts3;
	/**
	 * Copied from MainActivity.action in onCreate and consumed by checkPermission on resume.
	 */
	private String pendingAction;
	/**
	 * The action last passed to goToEdit. changeImage clears it.
	 */
	private String action;

	protected RecyclerView rvFrames, rvFramesCategory;
	protected LinearLayout rvFramesCont;
	private ArrayList<StickerCategory> stickerCategories;

	/**
	 * Which slider started the latest task: 0 for seekbarScene, 1 to 3 for seekbar1 to seekbar3.
	 * mainasync uses it only in portrait mode.
	 */
	private int movedSlider = 0;

	@BindView(R.id.imgCompare)
	View imgCompare;

	@BindView(R.id.rvFilters)
	RecyclerView rvFilters;

	@BindView(R.id.magicImageView)
	MagicImageView magicImageView;
	BubbleSeekBar mSmoothBubbleSeekBar;

	/*
	 * frames is the basic parent layout to build the particular frame
	 */
	private Frame frame;

	/**
	 * Thumbnails for the frame picker, a fixed-size list view over frameThumbnails made in
	 * onCreate.
	 */
	private List<Integer> listframes;

	/**
	 * frameThumbnails and largeframe are parallel arrays. The thumbnail position that onItemClick
	 * receives indexes largeframe, so both arrays must keep the same length and order.
	 */
	private Integer[] frameThumbnails = { R.drawable.frame_low1, R.drawable.frame_low2, R.drawable.frame_low3, R.drawable.frame_low4, R.drawable.frame_low5,
			R.drawable.frame_low6, R.drawable.frame_low7, R.drawable.frame_low8, R.drawable.frame_low9, R.drawable.frame_low10,};

	private Integer[] largeframe = { R.drawable.frame_big1, R.drawable.frame_big2, R.drawable.frame_big3, R.drawable.frame_big4, R.drawable.frame_big5,
			R.drawable.frame_big6, R.drawable.frame_big7, R.drawable.frame_big8, R.drawable.frame_big9, R.drawable.frame_big10,

	};

	private RecyclerView photoframe;
	private HorizontalScrollView bottomlayout;
	private LinearLayout scenelayout, brightness, contrast, saturation, portrait, edit, frameTab, seeklay, vignette, scene, filter, beauty, text,
			stickers;
	static {
		// Runs once when the class is first loaded. The ImageProcessor calls in mainasync depend
		// on this native library.
		System.loadLibrary("NativeImageProcessor");
	}

	/**
	 * Keeps currVisibleImage in step with the view, so the compare button can show the same image
	 * again when it is released.
	 */
	private void setCurrentVisibleImage(Bitmap image) {
		mainimageview.setImageBitmap(image);
		currVisibleImage = image;
	}

	/**
	 * Binds the MagicEngine singleton to magicImageView. onResume calls it each time before any
	 * filter or beauty call.
	 */
	private void initMagicPreview() {
		new MagicEngine.Builder().build(magicImageView);
	}

	/**
	 * Called from onDestroy to release the beauty engine.
	 */
	private void closeMagicPreview() {
		MagicEngine.getInstance().uninitMagicBeauty();
	}

	private BubbleSeekBar.OnBubbleSeekBarChangeListener mOnSmoothBubbleSeekBarChangeListener = new BubbleSeekBar.OnBubbleSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// Runs only on release, not while dragging. The level is computed on a worker thread:
		// progress 57 gives 5.7, and the int cast passes 5. The rendered bitmap is then shown on
		// the UI thread. preview is not touched, because onDoneClick reads magicImageView
		// directly.
		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					float beautyLevel = ((float) seekBar.getProgress()) / 10;
					if (beautyLevel < 0) {
						beautyLevel = 0f;
					}
					MagicEngine.getInstance().setBeautyLevel((int) beautyLevel);
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setCurrentVisibleImage(magicImageView.getBitmap());
						}
					});
				}
			}).start();
		}
	};

	/**
	 * Reacts only when the picked filter differs from the one already set, so tapping the active
	 * filter again does nothing.
	 */
	private FilterAdapter.onFilterChangeListener filterChangeListener = new FilterAdapter.onFilterChangeListener() {

		@Override
		public void onFilterChanged(MagicFilterType filterType) {
			if (MagicFilterFactory.getCurrentFilterType() != filterType) {
				// Before any commit, the base is decoded again from the file at the requested
				// size. After a commit, the committed bitmap is used, so the filter applies on top
				// of earlier edits.
				if (!frame.isEdited)
					previewBase = imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight);
				else
					previewBase = frame.bitmap;
				magicImageView.setImageBitmap(previewBase);
				MagicEngine.getInstance().setFilter(filterType);
				// Rendering runs only when the choice differs from the filter that was active when
				// the panel opened. Picking that filter again shows the plain base.
				if (mInitialFilterType != filterType) {
					// The finished bitmap is stored in preview and then shown through
					// runOnUiThread, because the view may only be touched on the UI thread.
					magicImageView.applyFilter(new ICallBack() {
						@Override
						public void onComplete(Object object) {
							preview = (Bitmap) object;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setCurrentVisibleImage(preview);
								}
							});
						}
					});
				} else {
					// the initial filter is selected again, show the unfiltered image
					preview = previewBase;
					setCurrentVisibleImage(preview);
				}
			}
		}
	};

	/**
	 * Starts the beauty engine on a worker thread. The beauty tab calls it after it has put the
	 * source image into magicImageView.
	 */
	private void initBeauty() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MagicEngine.getInstance().initMagicBeautify();
			}
		}).start();
	}

	/**
	 * Gives the container, the image view and the sticker layer the same on-screen size, taken
	 * from the committed bitmap's aspect ratio, so stickers line up with the picture. It must run
	 * again whenever frame.bitmap changes size, as it does in onCreateView, changeImage and the
	 * reset dialog.
	 */
	private void updateLayoutParams() {
		android.graphics.Point point = getWidthHeight(getActivity(), frame.bitmap.getWidth(), frame.bitmap.getHeight());
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainlayout.getLayoutParams();
		layoutParams.height = point.y;
		layoutParams.width = point.x;

		RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mainimageview.getLayoutParams();
		imageParams.height = point.y;
		imageParams.width = point.x;

		RelativeLayout.LayoutParams stickerParams = (RelativeLayout.LayoutParams) stickertext.getLayoutParams();
		stickerParams.height = point.y;
		stickerParams.width = point.x;

		mainlayout.setLayoutParams(layoutParams);
		mainimageview.setLayoutParams(imageParams);
		stickertext.setLayoutParams(stickerParams);
	}

	/**
	 * Fits the ratio to the screen width, then caps the height. For example, on a 1080x1920 screen
	 * with an action bar of 168 and an ad height of 150, the cap is 1920 - 504 - 150 = 1266. A
	 * 1000x2000 bitmap (ratio 0.5) would be 2160 tall, so it becomes 633x1266 instead. A 2000x1000
	 * bitmap stays 1080x540.
	 */
	public android.graphics.Point getWidthHeight(Context context, float width, float height) {
		AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
		DisplayMetrics metrics = appUtilityMethods.getDisplayMatrics(context);
		int actionBarSize = appUtilityMethods.getActionBarHeight(context);
		float ratio = width / height;
		float newHeight = metrics.widthPixels / ratio;
		float newWidth = metrics.widthPixels;
		// fit to screen width, but shrink if the height leaves no room for the bars and the ad
		if (newHeight > metrics.heightPixels - actionBarSize * 3 - BaseActivity.adViewHeight) {
			newHeight = metrics.heightPixels - actionBarSize * 3 - BaseActivity.adViewHeight;
			newWidth = newHeight * ratio;
		}
		return new android.graphics.Point((int) newWidth, (int) newHeight);
	}

	/**
	 * Android lifecycle
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The steps run in an order the views depend on: inflate, bind, find the scene views, find
		// the rest, attach adapters and listeners, then decode and show the image.
		view = inflater.inflate(R.layout.pro_edit, container, false);

		// Binds imgCompare, rvFilters and magicImageView. onViewCreated uses them right after.
		ButterKnife.bind(this, view);
		// Must come before the seekbarScene calls below, because this method is what assigns
		// seekbarScene.
		SceneLayout(view);
		((SubActivity) getActivity()).showAdView();
		((BaseActivity) getActivity()).showMenuDone(true);
		((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.edit);

		mainlayout = view.findViewById(R.id.mainlayout);
		bottomlayout = view.findViewById(R.id.bottomlayout);
		seeklay = view.findViewById(R.id.seeklay);
		progressBar = view.findViewById(R.id.progressBar);
		mainimageview = view.findViewById(R.id.mainimageview);
		stickertext = view.findViewById(R.id.stickertext);
		rvFramesCont = view.findViewById(R.id.rvFramesCont);
		btnServerFrames = view.findViewById(R.id.btnServerFrames);
		rvFrames = view.findViewById(R.id.rvFrames);
		rvFramesCategory = view.findViewById(R.id.rvFramesCategory);

		scene = view.findViewById(R.id.scene);
		filter = view.findViewById(R.id.filter);

		text = view.findViewById(R.id.text);
		beauty = view.findViewById(R.id.beauty);
		edit = view.findViewById(R.id.edit);
		stickers = view.findViewById(R.id.stickers);

		frameTab = view.findViewById(R.id.frame);
		photoframe = view.findViewById(R.id.framelayout);
		mSmoothBubbleSeekBar = view.findViewById(R.id.fragment_beauty_skin_seekbar);

		mSmoothBubbleSeekBar.setOnBubbleSeekBarChangeListener(mOnSmoothBubbleSeekBarChangeListener);

		rvFramesCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		rvFrames.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		// listframes was filled in onCreate, which runs before this method.
		myRecyclerViewAdapter = new RecyclerViewAdapter(getActivity(), listframes);
		myRecyclerViewAdapter.setOnItemClickListener(this);
		photoframe.setAdapter(myRecyclerViewAdapter);
		photoframe.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		scene.setOnClickListener(this);
		filter.setOnClickListener(this);
		text.setOnClickListener(this);
		beauty.setOnClickListener(this);
		edit.setOnClickListener(this);
		stickers.setOnClickListener(this);

		btnServerFrames.setOnClickListener(this);

		frameTab.setOnClickListener(this);

		// The frame needs its path and image view before anything reads frame.imagePath or
		// frame.imageView.
		frame.setDetails(path, mainimageview);
		// At the start, previewBase and frame.bitmap are the same bitmap object.
		previewBase = frame.bitmap = ImageUtility.getInstance().checkExifAndManageRotation(path, frame.reqWidth, frame.reqHeight);
		updateLayoutParams();
		setCurrentVisibleImage(frame.bitmap);
		// The screen opens with brightness selected. Brightness uses range 0 to 150 and is stored
		// in slot 0.
		checked = 1;
		seekbarScene.setMax(150);
		seekbarScene.setProgress(seekbarvalur.get(0));

		// Touching the picture takes the current sticker out of edit mode. Returning true consumes
		// the whole gesture.
		mainimageview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mStickerViews != null && mStickerViews.size() > 0) {
					mCurrentView.setInEdit(false);
				}
				return true;
			}
		});

		return view;
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new editor starts with the default filter, whatever an earlier screen left in the
        // factory.
        MagicFilterFactory.resetFilter();
        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(getActivity(), FilterTypeHelper.types);
        rvFilters.setAdapter(adapter);
        adapter.setOnFilterChangeListener(filterChangeListener);

		// While the button is held, the image view shows the original, decoded once and cached. On
		// release it shows currVisibleImage again, unless that bitmap has been recycled.
		imgCompare.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					imgCompare.setActivated(true);

					if (originalBitmap == null || originalBitmap.isRecycled()) {
						originalBitmap = imageUtility.checkExifAndManageRotation(frame.imagePath,
								frame.reqWidth, frame.reqHeight);
					}
					frame.imageView.setImageBitmap(originalBitmap);

				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					imgCompare.setActivated(false);
					if (currVisibleImage != null && !currVisibleImage.isRecycled()) {
						frame.imageView.setImageBitmap(currVisibleImage);
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only non-view state is set up here, because views do not exist until onCreateView.
		DisplayMetrics metrics = AppUtilityMethods.getInstance().getDisplayMatrics(getActivity());
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		listframes = Arrays.asList(frameThumbnails);
		imageUtility = ImageUtility.getInstance();
		pendingAction = MainActivity.action;

		// Only the first selected image is edited, even if several are passed.
		if (getArguments() != null && getArguments().containsKey("selected_images")) {

			path = getArguments().getStringArrayList("selected_images").get(0);

		}
		if (getArguments() != null && getArguments().containsKey("Camera")) {
			cameracheck = getArguments().getBoolean("Camera", false);
		} else {
			cameracheck = false;
		}

		// The frame covers the whole screen, and its requested decode size is the screen size.
		frame = new Frame(0, 0, width, height, false, null);
		frame.reqWidth = width;
		frame.reqHeight = height;
		// These are the same defaults that resetScene restores: contrast and saturation at 1,
		// everything else at 0.
		seekbarvalur = new ArrayList<>(Collections.nCopies(6, 0));
		seekbarvalur.set(1, 1);
		seekbarvalur.set(2, 1);
		rgbarray = new ArrayList<>(Collections.nCopies(3, 0));
		rgb = new ArrayList<>(Collections.nCopies(4, 0));
		red = new ArrayList<>(Collections.nCopies(4, 0));
		green = new ArrayList<>(Collections.nCopies(4, 0));
		blue = new ArrayList<>(Collections.nCopies(4, 0));
		rgb.set(2, 255);
		rgb.set(3, 255);
		red.set(2, 255);
		red.set(3, 255);
		green.set(2, 255);
		green.set(3, 255);
		blue.set(2, 255);
		blue.set(3, 255);
		ponts = new Point[2];
		ponts[0] = new Point(0, 0);
		ponts[1] = new Point(255, 255);
		ponts1 = new Point[2];
		ponts1[0] = new Point(0, 0);
		ponts1[1] = new Point(255, 255);
		ponts2 = new Point[2];
		ponts2[0] = new Point(0, 0);
		ponts2[1] = new Point(255, 255);
		ponts3 = new Point[2];
		ponts3[0] = new Point(0, 0);
		ponts3[1] = new Point(255, 255);

		// Created here, so the size checks in the touch handler and in onDoneClick see an empty
		// list and never null.
		mStickerViews = new ArrayList<>();
	}

    @Override
    public void onResume() {
        // Cleared on each return, so the text and edit tabs can open their screens again. Until
        // then, double taps cannot launch a second copy.
        editClicked = false;
        // The sticker lists are read again on each resume.
        setRecyclerView();
        initMagicPreview();
        // The engine is rebuilt above, so the filter active before the fragment paused is put
        // back.
        if(mInitialFilterType != null) {
            MagicFilterFactory.setCurrentFilterType(mInitialFilterType);
        }
        // A pending action from MainActivity is handled only once, because checkPermission sets
        // pendingAction to null after handling it.
        if (pendingAction != null) {
            checkPermission();
        }
        super.onResume();
    }

	/**
	 * assetsImage is either a string starting with "drawable" whose last "/" segment is a resource
	 * id ("drawable/123" gives 123), or an image path. Each new sticker fills the sticker layer
	 * and becomes the one in edit mode.
	 */
	public void addStickerView(String assetsImage) {
		final StickerView1 stickerView1 = new StickerView1(getActivity());

		if (assetsImage.startsWith("drawable")) {
			// the resource id follows the last "/"
			int resId = Integer.parseInt(assetsImage.substring(assetsImage.lastIndexOf("/") + 1));
			stickerView1.setImageResource(resId);
		} else {
			stickerView1.setImagePath(assetsImage);
		}

		// Delete removes the sticker from both the list and the layout. onEdit moves edit mode to
		// the touched sticker. onTop moves it to the end of mStickerViews and returns early if it
		// is already last.
		stickerView1.setOperationListener(new StickerView1.OperationListener() {
			@Override
			public void onDeleteClick() {
				mStickerViews.remove(stickerView1);
				stickertext.removeView(stickerView1);
			}

			@Override
			public void onEdit(StickerView1 stickerView) {
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView1 stickerView) {
				int position = mStickerViews.indexOf(stickerView);
				if (position == mStickerViews.size() - 1) {
					return;
				}
				View sticker = mStickerViews.remove(position);
				mStickerViews.add(mStickerViews.size(), sticker);
			}
		});

		// MATCH_PARENT makes the sticker fill stickertext, which updateLayoutParams sized to match
		// the image.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		stickertext.addView(stickerView1, lp);
		mStickerViews.add(stickerView1);
		setCurrentEdit(stickerView1);
	}

	/**
	 * Takes edit mode away from the previous sticker first, so at most one sticker is in edit
	 * mode.
	 */
	private void setCurrentEdit(StickerView1 stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);

	}

	/**
	 * Reads the saved layout definition. When it has categories, it shows the first category's
	 * stickers, and tapping a category swaps in that category's list.
	 */
	private void setRecyclerView() {
		LayoutDefMain layoutDefMain = SaveSerializableFile.getInstance().getFrameList(getActivity());
		stickerCategories = layoutDefMain.stickerCategory;

		if (stickerCategories.size() != 0) {

			StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter(
					getContext(), stickerCategories, 0,
					new ICallBack() {

						@Override
						public void onComplete(Object object) {
							StickerCategory category = (StickerCategory) object;
							setStickerList(category.stickers);
						}
					});
			rvFramesCategory.setAdapter(categoryAdapter);
			setStickerList(stickerCategories.get(0).stickers);
		}
	}

	protected void setStickerList(ArrayList<Sticker> stickerList) {
		// The adapter is rebuilt only when a different list instance arrives (a reference
		// comparison). It is re-attached only if the RecyclerView holds another adapter. Tapping a
		// sticker adds it to the image.
		if (defAdapter == null
				|| stickerList != defAdapter.stickers)
			defAdapter = new StickerAdapter(getActivity(), true,
					stickerList, new ICallBack() {
						@Override
						public void onComplete(Object object) {
							addSticker((Sticker) object);
						}

					});
		if (rvFrames.getAdapter() != defAdapter)
			rvFrames.setAdapter(defAdapter);
	}

	private void addSticker(Sticker sticker) {
		addStickerView(sticker.path);
	}

	/**
	 * Gives all four sliders range 0 to 255 and takes their positions from the first four entries
	 * of the list passed in.
	 */
	private void setvalue(ArrayList<Integer> seekbarvalur2) {
		seekbarScene.setMax(255);
		seekbarScene.setProgress(seekbarvalur2.get(0));
		seekbar1.setMax(255);
		seekbar1.setProgress(seekbarvalur2.get(1));
		seekbar2.setMax(255);
		seekbar2.setProgress(seekbarvalur2.get(2));
		seekbar3.setMax(255);
		seekbar3.setProgress(seekbarvalur2.get(3));

	}

	/**
	 * Closes the first open panel found, in the order checked here, and drops its candidate by
	 * showing frame.bitmap. Only when no panel is open does it leave the screen, and then only if
	 * isBackPressed is true. The reset dialog passes false so that it only closes panels.
	 */
	public void backoperate(boolean isBackPressed) {
		if (mSmoothBubbleSeekBar.getVisibility() == View.VISIBLE) {
			setCurrentVisibleImage(frame.bitmap);
			mSmoothBubbleSeekBar.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
		} else if (rvFilters.getVisibility() == View.VISIBLE) {
			// Finds the list index of the filter that was active when the panel opened, so the
			// adapter highlights it again. It stays 0 if that filter is not in the list.
			int pos = 0;
			MagicFilterFactory.setCurrentFilterType(mInitialFilterType);
			for(int i = 0; i < FilterTypeHelper.types.length; i++) {
			    if(mInitialFilterType == FilterTypeHelper.types[i]) {
			        pos = i;
			        break;
                }
            }
			((FilterAdapter) rvFilters.getAdapter()).setSelected(pos);
			setCurrentVisibleImage(frame.bitmap);
			rvFilters.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
		} else if (seeklay.getVisibility() == View.VISIBLE) {
			seeklay.setVisibility(View.GONE);
		} else if (scenelayout.getVisibility() == View.VISIBLE) {
			resetScene();
		} else if (photoframe.getVisibility() == View.VISIBLE) {
			setCurrentVisibleImage(frame.bitmap);
			photoframe.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
		} else if (rvFramesCont.getVisibility() == View.VISIBLE) {
			// Stickers placed but not committed are thrown away.
			stickertext.removeAllViews();
			setCurrentVisibleImage(frame.bitmap);
			rvFramesCont.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
		} else {
			// A photo taken for this edit is deleted when leaving without saving.
			if (cameracheck) {
				File f = new File(path);
				if (f.exists())
					f.delete();
				CameraActivity.backcheck = 2;
			}
			if(isBackPressed)
				getActivity().supportFinishAfterTransition();
		}

	}

	/**
	 * Puts the scene values back to the defaults set in onCreate and shows the committed image,
	 * which drops any scene preview.
	 */
	private void resetScene() {
		seekbarvalur.set(0, 0);
		seekbarvalur.set(1, 1);
		seekbarvalur.set(2, 1);
		seekbarvalur.set(3, 0);
		seekbarvalur.set(4, 0);
		seekbarvalur.set(5, 0);
		rgbarray.set(0, 0);
		rgbarray.set(1, 0);
		rgbarray.set(2, 0);
		setCurrentVisibleImage(frame.bitmap);
		scenelayout.setVisibility(View.GONE);
		bottomlayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Draws top over base, with top stretched to base's size. The result has base's size and
	 * pixel config.
	 */
	private Bitmap overlay(Bitmap base, Bitmap top) {
		// A new bitmap is returned. Neither input bitmap is drawn into.
		Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
		top = Bitmap.createScaledBitmap(top, base.getWidth(), base.getHeight(), true);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(base, new Matrix(), null);
		canvas.drawBitmap(top, new Matrix(), null);
		return bmOverlay;
	}

	/**
	 * Commits the scene preview: preview becomes the committed bitmap.
	 */
	public void done() {
		frame.bitmap = preview;
		setCurrentVisibleImage(frame.bitmap);
		scenelayout.setVisibility(View.GONE);
		bottomlayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Each tool tab shows its own panel and hides the others. Tabs that start a candidate set
		// preview to the committed bitmap, so Done without a change keeps the image as it is.
		switch (v.getId()) {

			case R.id.frame:
				scenelayout.setVisibility(View.GONE);
				photoframe.setVisibility(View.VISIBLE);
				bottomlayout.setVisibility(View.INVISIBLE);
				seeklay.setVisibility(View.GONE);
				rvFramesCont.setVisibility(View.GONE);
				preview = frame.bitmap;
				break;

			case R.id.btnServerFrames:
				// server Frames
				Intent intent = new Intent(getActivity(), StickerLibActivity.class);
				// The picked sticker comes back through the activity with request code
				// STICKER_SELECT.
				getActivity().startActivityForResult(intent, MainActivity.STICKER_SELECT);
				break;
			case R.id.text:
				addTextView();
				break;
			// Each scene sub-tab sets checked and gives seekbarScene its range and its stored
			// value: brightness 0 to 150, contrast and saturation 0 to 10, overlay depth and
			// vignette 0 to 255.
			case R.id.brightness:
				checked = 1;

				hideChannelSliders();
				seeklay.setVisibility(View.VISIBLE);
				seekbarScene.setMax(150);
				seekbarScene.setProgress(seekbarvalur.get(0));

				break;
			case R.id.contrast:
				checked = 2;
				hideChannelSliders();
				seeklay.setVisibility(View.VISIBLE);
				seekbarScene.setMax(10);
				seekbarScene.setProgress(seekbarvalur.get(1));
				break;
			case R.id.saturation:
				checked = 3;
				hideChannelSliders();
				seeklay.setVisibility(View.VISIBLE);
				seekbarScene.setMax(10);
				seekbarScene.setProgress(seekbarvalur.get(2));

				break;

			// Portrait also shows the three channel sliders, each 0 to 10. mainasync divides them
			// by 10 to get weights from 0.0 to 1.0.
			case R.id.portrait:
				checked = 4;
				showChannelSliders();
				seeklay.setVisibility(View.VISIBLE);
				seekbarScene.setMax(255);
				seekbarScene.setProgress(seekbarvalur.get(3));
				seekbar1.setMax(10);
				seekbar1.setProgress(rgbarray.get(0));
				seekbar2.setMax(10);
				seekbar2.setProgress(rgbarray.get(1));
				seekbar3.setMax(10);
				seekbar3.setProgress(rgbarray.get(2));

				break;

			case R.id.vignette:
				checked = 6;
				hideChannelSliders();
				seeklay.setVisibility(View.VISIBLE);
				seekbarScene.setMax(255);
				seekbarScene.setProgress(seekbarvalur.get(5));

				break;

			case R.id.stickers:
				scenelayout.setVisibility(View.GONE);
				photoframe.setVisibility(View.GONE);
				bottomlayout.setVisibility(View.INVISIBLE);
				seeklay.setVisibility(View.GONE);
				rvFramesCont.setVisibility(View.VISIBLE);
				break;

			case R.id.filter:
                // The current filter is saved so back can restore it. preview starts as the
                // committed bitmap, so pressing Done without choosing a filter keeps the image
                // unchanged.
                mInitialFilterType = MagicFilterFactory.getCurrentFilterType();
				bottomlayout.setVisibility(View.INVISIBLE);
				rvFilters.setVisibility(View.VISIBLE);
                preview = frame.bitmap;
				break;
			case R.id.beauty:
				// The old beauty state is released first. magicImageView then gets the committed
				// bitmap if there is one, or the decoded original otherwise, before the engine
				// starts again.
				magicImageView.uninitMagicBeauty();
				if (frame.isEdited && frame.bitmap != null)
					magicImageView.setImageBitmap(frame.bitmap);
				else
					magicImageView.setImageBitmap(imageUtility.checkExifAndManageRotation(frame.imagePath, frame.reqWidth, frame.reqHeight));
				initBeauty();
				bottomlayout.setVisibility(View.INVISIBLE);
				mSmoothBubbleSeekBar.setVisibility(View.VISIBLE);
				preview = frame.bitmap;
				break;
			case R.id.edit:
				goToEdit(ACTION_EDIT);
				break;

			case R.id.scene:
				// The scene panel opens with the main slider but keeps its last sub-tab, because
				// checked is not changed here.
				scenelayout.setVisibility(View.VISIBLE);
				photoframe.setVisibility(View.GONE);
				bottomlayout.setVisibility(View.INVISIBLE);
				seeklay.setVisibility(View.VISIBLE);
				rvFramesCont.setVisibility(View.GONE);
				preview = frame.bitmap;
				break;

			default:
				break;
		}
	}

    /**
     * Guards the text and edit launches against double taps. onResume clears it.
     */
    private boolean editClicked;

	/**
	 * The frame reaches TextFrag through the static BaseActivity.selectedFrame, not through the
	 * bundle. The result comes back under PHOTO_EDIT.
	 */
	public void addTextView() {
        if (!editClicked) {
            editClicked = true;
			BaseActivity.selectedFrame = frame;
			((BaseActivity) getActivity()).launchSubActivityForResult(TextFrag.class.getName(), null,
					SubActivity.PHOTO_EDIT);
		}

	}

    /**
     * Works like addTextView but opens PhotoEditFrag and remembers the action.
     */
    public void goToEdit(String action) {
        if (!editClicked) {
            editClicked = true;
            this.action = action;
			BaseActivity.selectedFrame = frame;
			((BaseActivity) getActivity()).launchSubActivityForResult(PhotoEditFrag.class.getName(), PhotoEditFrag.getBundle(action),
					SubActivity.PHOTO_EDIT);
        }
    }

	/**
	 * Finds the scene views and hides the channel sliders until portrait is chosen. Each slider
	 * starts a mainasync only on release, never while dragging.
	 */
	public void SceneLayout(View view) {
		scenelayout = view.findViewById(R.id.scenelayout);
		brightness = view.findViewById(R.id.brightness);
		contrast = view.findViewById(R.id.contrast);
		saturation = view.findViewById(R.id.saturation);
		portrait = view.findViewById(R.id.portrait);
		vignette = view.findViewById(R.id.vignette);
		seekbarScene = view.findViewById(R.id.seekbarScene);
		seekbar1 = view.findViewById(R.id.seekbar1);
		seekbar2 = view.findViewById(R.id.seekbar2);
		seekbar3 = view.findViewById(R.id.seekbar3);
		seekbar1.setVisibility(View.GONE);
		seekbar2.setVisibility(View.GONE);
		seekbar3.setVisibility(View.GONE);

		brightness.setOnClickListener(this);
		contrast.setOnClickListener(this);
		saturation.setOnClickListener(this);
		portrait.setOnClickListener(this);
		vignette.setOnClickListener(this);

		seekbarScene.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Every task rebuilds from the committed bitmap, not from the last preview.
				previewBase = frame.bitmap;
				movedSlider = 0;
				// contrast must not drop to zero
				if (checked==2 && seekBar.getProgress()==0) {
					seekBar.setProgress(1);
				}
				// The task gets checked and movedSlider as values, but the same seekbarvalur and
				// rgbarray lists, which it updates.
				async = new mainasync(getActivity(), seekBar.getProgress(), checked, movedSlider, seekbarvalur, rgbarray);
				async.execute();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

			}

		});

		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				previewBase = frame.bitmap;
				movedSlider = 1;
				// The channel sliders only act in portrait mode. A release in any other mode is
				// ignored.
				if (checked == 4) {
					async = new mainasync(getActivity(), seekBar.getProgress(), checked, movedSlider, seekbarvalur, rgbarray);
					async.execute();
				}

			}

		});

		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				previewBase = frame.bitmap;
				movedSlider = 2;
				if (checked == 4) {
					async = new mainasync(getActivity(), seekBar.getProgress(), checked, movedSlider, seekbarvalur, rgbarray);
					async.execute();
				}

			}

		});

		seekbar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				previewBase = frame.bitmap;
				movedSlider = 3;
				if (checked == 4) {
					async = new mainasync(getActivity(), seekBar.getProgress(), checked, movedSlider, seekbarvalur, rgbarray);
					async.execute();
				}

			}

		});
	}

	/**
	 * Commits the candidate of the first open panel found, in the order checked here, marks the
	 * frame as edited, and returns to the tool bar. With no panel open, it saves the committed
	 * image and opens the result screen.
	 */
	public void onDoneClick() {
		if (mSmoothBubbleSeekBar.getVisibility() == View.VISIBLE) {
			// The beauty result is read from magicImageView, because the beauty slider never
			// writes preview.
			frame.bitmap = magicImageView.getBitmap();
			frame.isEdited = true;
			setCurrentVisibleImage(frame.bitmap);
			mSmoothBubbleSeekBar.setVisibility(View.GONE);
			seeklay.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
			photoframe.setVisibility(View.GONE);
		} else if (rvFilters.getVisibility() == View.VISIBLE) {
			frame.bitmap = preview;
			// The chosen filter becomes the new baseline, so a later back restores this filter and
			// not the older one.
			mInitialFilterType = MagicFilterFactory.getCurrentFilterType();

			frame.isEdited = true;
			setCurrentVisibleImage(frame.bitmap);
			rvFilters.setVisibility(View.GONE);
			seeklay.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
			photoframe.setVisibility(View.GONE);
		} else if (scenelayout.getVisibility() == View.VISIBLE) {
			frame.bitmap = preview;
			frame.isEdited = true;
			// the kept picture is the new start, so the sliders go back to neutral
			resetScene();
			setCurrentVisibleImage(frame.bitmap);
			scenelayout.setVisibility(View.GONE);
			seeklay.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
			photoframe.setVisibility(View.GONE);

		} else if (photoframe.getVisibility() == View.VISIBLE) {
			frame.bitmap = preview;
			frame.isEdited = true;
			setCurrentVisibleImage(frame.bitmap);
			scenelayout.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.GONE);
			seeklay.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
			photoframe.setVisibility(View.GONE);

		} else if (rvFramesCont.getVisibility() == View.VISIBLE) {
			if (mStickerViews.size() > 0) {
				mCurrentView.setInEdit(false);
			}
			// render the image together with its stickers into one bitmap
			preview = Bitmap.createBitmap(mainlayout.getWidth(), mainlayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(preview);
			mainlayout.draw(canvas);

			// The sticker views are removed because the stickers are now part of frame.bitmap.
			stickertext.removeAllViews();
			frame.bitmap = preview;
			frame.isEdited = true;
			setCurrentVisibleImage(frame.bitmap);
			scenelayout.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.GONE);
			seeklay.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
			photoframe.setVisibility(View.GONE);

		} else {
			if (mStickerViews.size() > 0) {
				mCurrentView.setInEdit(false);
			}
			// The gallery update runs even when saving returned null, but the result screen opens
			// only for a saved path.
			String newPath = imageUtility.saveBitmap(frame.bitmap, null);
			imageUtility.updateGallery(getActivity(), newPath);
			if (newPath != null)
                ((BaseActivity) getActivity()).launchSubActivity(DoneFragment.class.getName(), DoneFragment.getBundle(newPath));
		}
	}

	/**
	 * Points the committed, candidate and base references at the same new bitmap and recomputes
	 * the view sizes, because the new image may have another ratio.
	 */
	public void changeImage(Bitmap newbmap) {
		frame.bitmap = preview = previewBase = newbmap;
		frame.isEdited = true;
		action = null;
		updateLayoutParams();
		setCurrentVisibleImage(frame.bitmap);
	}

	/**
	 * The large frame at the same position is stretched over the committed bitmap. The result
	 * stays a candidate until Done.
	 */
	@Override
	public void onItemClick(RecyclerViewAdapter.ItemHolder item, int position) {
		previewBase = frame.bitmap;
		preview = overlay(previewBase, BitmapFactory.decodeResource(getResources(), largeframe[position]));
		setCurrentVisibleImage(preview);
	}

	public void onReset() {
		showDialog();
	}

	/**
	 * OK resets everything in order. It clears the scene values, the beauty slider and the filter;
	 * cancels the task and recycles the bitmaps; decodes the original again; resizes the views;
	 * shows the original; and finally closes any open panel without leaving the screen.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.do_you_want_to_reset_all_changes));
		builder.setMessage(getString(R.string.all_changes_will_be_deleted));
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resetScene();
				mSmoothBubbleSeekBar.setProgress(0);
                MagicFilterFactory.resetFilter();
				mInitialFilterType = MagicFilterFactory.getCurrentFilterType();
				((FilterAdapter) rvFilters.getAdapter()).setSelected(0);
				// Runs before the new decode, so the old bitmaps are recycled and no still-running
				// task writes preview afterwards.
				freeMemory();
				preview = previewBase = frame.bitmap = imageUtility.checkExifAndManageRotation(frame.imagePath,
						frame.reqWidth, frame.reqHeight);
				updateLayoutParams();
				setCurrentVisibleImage(frame.bitmap);
				magicImageView.setImageBitmap(frame.bitmap);
				backoperate(false);
			}
		});
		builder.show();
	}

	private void hideChannelSliders() {
		seekbar1.setVisibility(View.GONE);
		seekbar2.setVisibility(View.GONE);
		seekbar3.setVisibility(View.GONE);
	}

	private void showChannelSliders() {
		seekbar1.setVisibility(View.VISIBLE);
		seekbar2.setVisibility(View.VISIBLE);
		seekbar3.setVisibility(View.VISIBLE);
	}

	/**
	 * This task renders one scene adjustment off the UI thread. It writes its result into the
	 * fragment's preview field and shows it when done. It holds the same seekbarvalur and rgbarray
	 * lists as the fragment, so the values it stores are seen by the fragment too.
	 */
	private class mainasync extends AsyncTask<Void, Void, Void> {
		/**
		 * A snapshot taken at release time, so moving a slider later does not change what this
		 * task renders.
		 */
		int progress, checked;
		ArrayList<Integer> seekbarvalur;
		ArrayList<Integer> rgbarray;
		int movedSlider;
		Context context;

		public mainasync(Context context, int progress, int checked, int movedSlider, ArrayList<Integer> seekbarvalur,
						 ArrayList<Integer> rgbarray) {
			this.context = context;
			this.progress = progress;
			this.checked = checked;
			this.movedSlider = movedSlider;
			this.seekbarvalur = seekbarvalur;
			this.rgbarray = rgbarray;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The fragment may already be detached from its activity when the task starts.
			if (getActivity() == null)
				return;

			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
			// All sliders are disabled while a task runs, so a second drag cannot start another
			// task that writes to preview at the same time.
			seekbarScene.setEnabled(false);
			seekbar1.setEnabled(false);
			seekbar2.setEnabled(false);
			seekbar3.setEnabled(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Every branch rebuilds the image from previewBase, the committed bitmap, never from the last
			// preview. Each time it reapplies the whole chain in a fixed order: brightness,
			// contrast, saturation, colour overlay, vignette. Only the slider that just moved gets
			// its new value; the rest come from seekbarvalur and rgbarray. Because of this, moving
			// one slider never stacks on top of an earlier preview.
			if (checked == 1) {

				seekbarvalur.set(0, progress);
				preview = ImageProcessor.doBrightness(progress, previewBase);
				preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
				preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
				// The channel values are divided by 10, so a channel slider at 7 gives a weight of
				// 0.7.
				preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
				preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);

			} else if (checked == 2) {
				preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
				preview = ImageProcessor.doContrast(progress, preview);
				preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
				preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
				preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
				// Here the new value is stored after the chain has run, whereas the brightness
				// branch stores it first. The result is the same either way, because this branch
				// reads its own value from progress.
				seekbarvalur.set(1, progress);
			} else if (checked == 3) {
				preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
				preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
				preview = ImageProcessor.doSaturation(preview, progress);
				preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
				preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
				seekbarvalur.set(2, progress);
			} else if (checked == 4) {
				// movedSlider tells which portrait slider moved: 0 is the overlay depth on
				// seekbarScene, and 1 to 3 are the channel sliders seekbar1 to seekbar3.
				if (movedSlider == 0) {
					preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
					preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
					preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
					// In portrait mode, progress is the overlay depth (0 to 255) when the main
					// slider moved.
					preview = ImageProcessor.doColorOverlay(progress, rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
					preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
					seekbarvalur.set(3, progress);
				} else if (movedSlider == 1) {
					preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
					preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
					preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
					// The red weight comes from progress here. With progress 7 the call gets 0.7,
					// while green and blue keep their stored weights.
					preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), progress / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
					preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
					rgbarray.set(0, progress);
				} else if (movedSlider == 2) {
					preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
					preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
					preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
					preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, progress / 10.0f, rgbarray.get(2) / 10.0f, preview);
					preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
					rgbarray.set(1, progress);
				} else if (movedSlider == 3) {
					preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
					preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
					preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
					preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, progress / 10.0f, preview);
					preview = new VignetteSubfilter(context, seekbarvalur.get(5)).process(preview);
					rgbarray.set(2, progress);
				}
			} else {
				// The branch for checked 6: the vignette strength is the new progress, and every
				// earlier step uses the stored values.
				preview = ImageProcessor.doBrightness(seekbarvalur.get(0), previewBase);
				preview = ImageProcessor.doContrast(seekbarvalur.get(1), preview);
				preview = ImageProcessor.doSaturation(preview, seekbarvalur.get(2));
				preview = ImageProcessor.doColorOverlay(seekbarvalur.get(3), rgbarray.get(0) / 10.0f, rgbarray.get(1) / 10.0f, rgbarray.get(2) / 10.0f, preview);
				preview = new VignetteSubfilter(context, progress).process(preview);
				seekbarvalur.set(5, progress);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (getActivity() == null)
				return;
			if (progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
			// Only shows the candidate. frame.bitmap changes only when Done is pressed.
			setCurrentVisibleImage(preview);
			seekbarScene.setEnabled(true);
			seekbar1.setEnabled(true);
			seekbar2.setEnabled(true);
			seekbar3.setEnabled(true);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A reset cancels the task: its preview is dropped, but the sliders come back.
			if (getActivity() == null)
				return;
			progressBar.setVisibility(View.GONE);
			seekbarScene.setEnabled(true);
			seekbar1.setEnabled(true);
			seekbar2.setEnabled(true);
			seekbar3.setEnabled(true);
		}
	}

	/**
	 * Releases the beauty engine, cancels any running task, recycles the bitmaps, and empties the
	 * value lists.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		closeMagicPreview();
		freeMemory();
		if (!rgbarray.isEmpty()) {
			rgbarray.clear();
			rgbarray = null;
		}
		if (!rgb.isEmpty()) {
			rgb.clear();
			rgb = null;
		}
		if (!green.isEmpty()) {
			green.clear();
			green = null;
		}
		if (!red.isEmpty()) {
			red.clear();
			red = null;
		}
		if (!blue.isEmpty()) {
			blue.clear();
			blue = null;
		}

		if (!seekbarvalur.isEmpty()) {
			seekbarvalur.clear();
			seekbarvalur = null;
		}
	}

	/**
	 * The task is cancelled before the bitmaps are recycled. Each isRecycled check stops a second
	 * recycle of one bitmap held in two fields, for example after changeImage makes all three
	 * fields the same object. Each field is set to null so that later null checks see it as gone.
	 */
	private void freeMemory() {
		if (async != null) {
			async.cancel(true);
		}
		if (previewBase != null && !previewBase.isRecycled()) {
			previewBase.recycle();
			previewBase = null;
		}
		if (preview != null && !preview.isRecycled()) {
			preview.recycle();
			preview = null;
		}
		if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
			frame.bitmap.recycle();
			frame.bitmap = null;
		}
	}

	/**
	 * Scales the bitmap to the screen width, or to the screen height minus 300 px, keeping its
	 * ratio. For example, on a 1080x1920 screen the height limit is 1620. A 2000x1000 image
	 * becomes 1080x540, and an 800x2000 image becomes 648x1620. An 800x600 image is scaled up to
	 * 1080x810. The result is never taller than the height limit: a 100x400 image becomes 405x1620.
	 */
	public Bitmap resize(Bitmap newbmap) {
		int newWidth = newbmap.getWidth();
		int newHeight = newbmap.getHeight();
		float maxWidth = width;
		float maxHeight = height - 300;
		float widthPerHeight = newWidth / (float) newHeight;
		float heightPerWidth = newHeight / (float) newWidth;
		if (newWidth > maxWidth) {
			newWidth = (int) maxWidth;
			newHeight = (int) (newWidth * heightPerWidth);
		} else {

			if (newHeight > maxHeight) {
				newHeight = (int) maxHeight;
				newWidth = (int) (newHeight * widthPerHeight);
			} else {
				newWidth = (int) maxWidth;
				newHeight = (int) (newWidth * heightPerWidth);
			}
		}
		// A final cap, needed after the scale-up branch, where fitting to the width can make a
		// tall image exceed the height limit.
		if (newHeight > maxHeight) {
			newHeight = (int) maxHeight;
			newWidth = (int) (newHeight * widthPerHeight);
		}
		return Bitmap.createScaledBitmap(newbmap, newWidth, newHeight, false);
	}

	/**
	 * Runs the action passed from MainActivity, then sets pendingAction to null so it runs only once. It
	 * expects pendingAction to be non-null.
	 */
	public void checkPermission() {
		// The sticker action opens the same panel as the stickers tab.
		if(pendingAction.equals(MainActivity.ACTION_STICKER)){
			scenelayout.setVisibility(View.GONE);
			photoframe.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.INVISIBLE);
			seeklay.setVisibility(View.GONE);
			rvFramesCont.setVisibility(View.VISIBLE);
			pendingAction=null;
		} else if (pendingAction.equals(MainActivity.ACTION_PIP)) {

			// The committed bitmap is written to a temp file, and that path is passed as
			// "selected_images" to PhotoMagezineFrag together with the second entry of the
			// categories array.
			String tempPath = ImageUtility.getInstance().getExternalTempPath(getActivity());
			ImageUtility.getInstance().saveBitmapToPath(frame.bitmap, tempPath);
			Bundle bundle = new Bundle();
			ArrayList<String> patharray = new ArrayList<>();
			patharray.add(0, tempPath);
			bundle.putStringArrayList("selected_images", patharray);
			bundle.putBoolean("result",true);
			BaseActivity.selectedFrame = frame;
			bundle.putString(PhotoMagezineFrag.LAYOUT_CATEGORY, getResources().getStringArray(R.array.categories)[1]);
			((BaseActivity) getActivity()).launchSubActivityForResult(PhotoMagezineFrag.class.getName(), bundle, SubActivity.PHOTO_EDIT);
			pendingAction = null;

		} else if (pendingAction.equals(MainActivity.ACTION_EDIT)) {
			pendingAction = null;
		} else if (pendingAction.equals(MainActivity.ACTION_FILTER)) {
			// Opens the filter panel with the same setup as the filter tab.
			mInitialFilterType = MagicFilterFactory.getCurrentFilterType();
			bottomlayout.setVisibility(View.INVISIBLE);
			rvFilters.setVisibility(View.VISIBLE);
			preview = frame.bitmap;
			pendingAction = null;
		}
	}

	/**
	 * Assigned in onCreate, before any use.
	 */
	private ImageUtility imageUtility;

	/**
	 * The sticker in edit mode. It is set by setCurrentEdit and onEdit.
	 */
	private StickerView1 mCurrentView;
	/**
	 * Stickers in the order they were added, with onTop moves applied.
	 */
	private ArrayList<View> mStickerViews;
	/**
	 * The filter active when the filter panel last opened or was committed. Back restores it, and
	 * onResume sets it again.
	 */
	private MagicFilterType mInitialFilterType;

}
