/*
 * Customize screen that shows option categories as a column of icons beside a three-column grid of
 * options, and applies background images the user adds or deletes. onCreate loads the choice map
 * on the single-thread executor, then on the main thread binds views, wires the buttons and starts
 * loadOptions, which builds one icon per category and then installs the adapter, layout manager
 * and scroll listener. The highlighted icon follows the grid: GridScrollListener maps the first
 * visible row to a category and calls setSelectedOption, and tapping an icon scrolls the grid to
 * that category. Background changes pass through applyBackgroundStyle, which rewrites the stored
 * style, refreshes the adapter and scrolls to the new item; a style from the daily screen waits in
 * pendingStyle until onResume saves it.
 */
package com.cylatra.application.customize;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.AppSettings;
import com.cylatra.application.App;
import com.cylatra.application.CoinBalance;
import com.cylatra.application.Fonts;
import com.cylatra.application.ImageDecoder;
import com.cylatra.application.options.list.OptionCategory;
import com.cylatra.application.options.list.OptionItem;
import com.cylatra.application.options.list.OptionsAdapter;
import com.cylatra.application.options.list.OptionsRepository;
import com.cylatra.application.promo.nativeads.NativeOpenMediation;
import com.cylatra.application.wallpaper.preview.PreviewCache;
import com.cylatra.choice.BackgroundRepository;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.wallpaper.ColorRes;
import com.cylatra.wallpaper.DrawableIds;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared work runs in two ways. The single-thread executor keeps background tasks in order, and
 * uiHandler posts run on the main thread in FIFO order.
 */
public abstract class CustomizeActivity extends RateActivity {
	protected ConstraintLayout parentLayout;
	protected LinearLayout optionsLayout;
	private RecyclerView recycler;
	protected Button doneButton;
	protected Button previewButton;
	protected View overlay;
	private View adLayout;
	/**
	 * Category icons in the same order as OptionsRepository sections, filled by posts on
	 * uiHandler; setSelectedOption indexes into it by section number.
	 */
	protected final List<View> optionViews = new ArrayList<>();
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	protected Handler uiHandler = new Handler();
	/**
	 * Background style from the daily screen waiting to be saved on resume; -1 means none is
	 * pending.
	 */
	private int pendingStyle = -1;
	/**
	 * Package-visible so GridScrollListener can map positions to sections; it stays null until the
	 * layout post in loadOptions runs, which is why each use checks it.
	 */
	OptionsAdapter adapter;

	/**
	 * Saves the pending background style and scrolls to it.
	 */
	private void savePendingStyle() {
		// The executor hop only queues this check behind earlier background tasks such as the
		// prefs load in onCreate; the check itself runs on the main thread.
		executor.execute(() -> uiHandler.post(() -> {
			if (pendingStyle != -1) {
				prefs.set("background_style_v3", pendingStyle);

				// Finds the background section by its display name, ignoring case, to locate the
				// style in the grid.
				for (int keyIndex = 0; keyIndex < OptionsRepository.getSections().size(); keyIndex++) {
					final OptionCategory section = OptionsRepository.getSections().get(keyIndex);
					if (section.getName().equalsIgnoreCase(getString(StringRes.options_background))) {
						// Copied because pendingStyle is reset below before the inner post runs.
						final int style = pendingStyle;
						// Posted again so the scroll runs after work already queued on the main
						// thread, such as the adapter setup from loadOptions.
						uiHandler.post(() -> {
							if (adapter != null) {
								scrollToPosition(adapter.getCategoryPosition(section, style));
							}
						});
						break;
					}
				}

				// Cleared so a later resume does not save and scroll to the same style again.
				pendingStyle = -1;
				return;
			}
		}));
	}

	/**
	 * Index of the highlighted category icon; -1 before the first selection.
	 */
	private int selectedIndex = -1;
	private View overlayBackground;

	/**
	 * Plays the selected magic touch sound.
	 */
	private void playMagicSound() {
		String soundPath = BackgroundRepository.getSoundPath((Integer) prefs.get("magictouch_sound_v3"));

		// An empty path means no sound is chosen, so nothing plays.
		if ("".equals(soundPath)) return;

		Context context = App.getContext();
		// MediaPlayer.create returns null when the sound cannot be prepared, which the next check
		// handles.
		MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(soundPath));

		if (mediaPlayer == null) return;

		float volume = BackgroundRepository.getVolume((Float) prefs.get("magictouch_volume_v4"));
		mediaPlayer.setVolume(volume, volume);
		// Each call makes its own player and releases it when playback ends, so repeated taps can
		// overlap.
		mediaPlayer.setOnCompletionListener(MediaPlayer::release);
		mediaPlayer.start();
	}

	/**
	 * Scales the selected categories on top menu.
	 *
	 * @param newIndex selected menu index
	 */
	final void setSelectedOption(int newIndex) {
		// Posted so the reads of optionViews and selectedIndex happen on the main thread, after
		// icons added by earlier posts.
		uiHandler.post(() -> {
			int lastIndex = selectedIndex;
			selectedIndex = newIndex;
			// selectedIndex is updated before this check, so repeated calls with one index animate
			// once. Example: scrolling inside category 2 calls this with 2 many times, but only
			// the change from 1 to 2 animates.
			if (lastIndex == newIndex) return;

			final int accent = getResources().getColor(ColorRes.colorAccent);
			final int primary = getResources().getColor(ColorRes.colorPrimary);

			// Waits until the category views exist
			while ((optionViews.size() < lastIndex) || (optionViews.size() < newIndex)) {
			}

			// The old icon shrinks from 1.25 to 1 and fades from primary to accent, and the new
			// one does the reverse, so only one icon stays enlarged.
			if (lastIndex != -1) {
				final View view = optionViews.get(lastIndex);
				view.setBackgroundResource(DrawableIds.bkg_customize_selector);
				animateOption(view, 200, 1.25f, 1f, primary, accent);
			}

			if (newIndex != -1) {
				final View view = optionViews.get(newIndex);
				view.setBackgroundResource(DrawableIds.bkg_customize_selector_on);
				animateOption(view, 200, 1f, 1.25f, accent, primary);
			}
		});
	}

	/**
	 * Applies the default background and tint to a menu item.
	 *
	 * @param item resource layout of menu item
	 */
	private void styleOptionView(View item) {
		// Gives a new icon the unselected look, the same one setSelectedOption restores when it
		// deselects.
		uiHandler.post(() -> {
			final ImageView image = item.findViewById(IdRes.image_option);
			item.setBackgroundResource(DrawableIds.bkg_customize_selector);

			image.setColorFilter(getResources().getColor(ColorRes.colorAccent), PorterDuff.Mode.SRC_ATOP);
		});
	}

	/**
	 * Scrolls to layout manager index.
	 *
	 * @param index list items index
	 */
	private void scrollToPosition(int index) {
		uiHandler.post(() -> {
			// CenterSmoothScroller snaps the target row to the top of the visible list.
			final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(this, this);
			smoothScroller.setTargetPosition(index);
			try {
				// The layout manager is set in loadOptions; an IllegalArgumentException from
				// starting the scroll is only logged, so the scroll is skipped.
				recycler.getLayoutManager().startSmoothScroll(smoothScroller);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Animates the selected menu items with scale and color change.
	 *
	 * @param item      resource layout of menu item
	 * @param duration  animation duration
	 * @param from      scaling from value
	 * @param to        scaling to value
	 * @param colorFrom start color
	 * @param colorTo   end color
	 */
	private void animateOption(final View item, int duration, float from, float to, int colorFrom, int colorTo) {
		uiHandler.post(() -> {
			// Scales about the view's centre; fill-after keeps the end scale once the animation
			// stops, which is what keeps the selected icon enlarged.
			final Animation anim = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(duration);
			item.startAnimation(anim);

			final ImageView image = item.findViewById(IdRes.image_option);
			final ValueAnimator colorAnimation = new ValueAnimator();
			colorAnimation.setIntValues(colorFrom, colorTo);
			// ArgbEvaluator blends each colour channel separately rather than the raw int, so the
			// tint fades evenly.
			colorAnimation.setEvaluator(new ArgbEvaluator());
			colorAnimation.addUpdateListener(valueAnimator -> image.setColorFilter((Integer) valueAnimator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
			colorAnimation.setDuration(duration);
			colorAnimation.start();
		});
	}

	/**
	 * Initializes click listeners of buttons.
	 */
	private void setupButtons() {
		uiHandler.post(() -> {
			((NativeOpenMediation) NativeOpenMediation.instance).setBannerVisible(true);

			previewButton.setOnClickListener(view -> {
				// The button label doubles as the mode flag: "Preview" means the edit panels are
				// showing and this tap hides them.
				if (previewButton.getText().equals("Preview")) {
					((NativeOpenMediation) NativeOpenMediation.instance).setBannerVisible(false);

					optionsLayout.setVisibility(View.GONE);
					recycler.setVisibility(View.GONE);
					adLayout.setVisibility(View.GONE);
					overlay.setVisibility(View.GONE);
					previewButton.setText("Edit");

					// In preview the rating prompt shows only while the stored rating is zero or
					// less.
					if (AppSettings.userRating.getRating().intValue() <= 0) {
						setRateVisible(true);
					} else {
						setRateVisible(false);
					}

					return;
				}

                ((NativeOpenMediation) NativeOpenMediation.instance).setBannerVisible(true);

				// Back in edit mode, every panel hidden above is shown again and the rating prompt
				// is hidden.
				optionsLayout.setVisibility(View.VISIBLE);
				recycler.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.VISIBLE);
				overlay.setVisibility(View.VISIBLE);
				previewButton.setText("Preview");

				setRateVisible(false);
			});

			// Done saves the choices and starts the spinner and interstitial flow from
			// BaseCustomizeActivity.
			doneButton.setOnClickListener(view -> showPromptDialog());
		});
	}

	/**
	 * Initializes categories and options items from repository.
	 */
	private void loadOptions() {
		// Listener wiring runs on the executor, and every view change is posted back to the main
		// thread.
		executor.execute(() -> {
			for (int sectionIndex = 0; sectionIndex < OptionsRepository.getSections().size(); sectionIndex++) {
				final OptionCategory section = OptionsRepository.getSections().get(sectionIndex);
				for (final OptionItem item : section.getOptions()) {
					if (item == null) {
						continue;
					}
					if (item.getTitle() == null) {
						continue;
					}
					// Options are recognised by their displayed title, so which listener an option
					// gets depends on the string resources.
					if (item.getTitle().equals(App.getContext().getResources().getString(StringRes.option_background))) {
						// Only images added from the gallery or camera can be deleted; the style
						// number is passed negated so applyBackgroundStyle treats it as a removal.
						item.setDeleteListener((styleNumber) -> uiHandler.post(() -> {
							ImageDecoder.Entry entry = ImageDecoder.getEntry(styleNumber);
							if (entry != null) {
								switch (entry.type) {
									case DAILY:
										Fonts.showToast(this, "We cannot delete purchased wallpapers at this time");
										break;
									case GALLERY:
									case CAMERA:
										ImageDecoder.delete(entry);
										applyBackgroundStyle(-styleNumber);
										break;
									default:
										Fonts.showToast(this, "We cannot delete default images");
										break;
								}
							}
						}));
					} else if (item.getTitle().equals(getResources().getString(StringRes.option_background_add))) {
						item.setActionListener((choiceIndex) -> uiHandler.post(() -> {
							// Choice 0 takes a photo and 1 opens the gallery; other values are
							// ignored. Analytics are logged only when the item has a path.
							switch (choiceIndex) {
								case 0:
									if (item.getPath() != null) {
										AdAnalytics.logImageSource(item.getPath());
										AdAnalytics.logImageAdded();
									}
									takePhoto();
									break;
								case 1:
									if (item.getPath() != null) {
										AdAnalytics.logImageSource(item.getPath());
										AdAnalytics.logImageAdded();
									}
									pickFromGallery();
									break;
								default:
									break;
							}
						}));
					} else if (item.getTitle().equals(getResources().getString(StringRes.option_magic_touch_sound))
							|| item.getTitle().equals(getResources().getString(StringRes.option_magic_touch_volume))) {
						// Changing the sound or the volume plays the current sound as a sample.
						item.setActionListener((id) -> playMagicSound());
					}
				}

				// Copied for the lambdas below, which run after the loop has moved on.
				final int categoryNumber = sectionIndex;
				// One icon per section is inflated on the main thread in section order, so
				// optionViews indexes match section indexes.
				uiHandler.post(() -> {
					final View item = LayoutInflater.from(getApplicationContext()).inflate(LayoutRes.item_option_category, optionsLayout, false);
					styleOptionView(item);
					OptionCategory category = OptionsRepository.getSections().get(categoryNumber);
					category.setIcon((ImageView) item.findViewById(IdRes.image_option));

					optionViews.add(item);

					// Tapping an icon shows the grid, resets the button to "Preview" so the next
					// tap hides the panels, and scrolls to that section's first row.
					item.setOnClickListener((view) -> {
						AdAnalytics.logCategoryOpened();
						recycler.setVisibility(View.VISIBLE);
						previewButton.setText("Preview");
						if (adapter != null) {
							scrollToPosition(adapter.getFirstRowOfSection(categoryNumber));
						}
					});
				});
			}

			//Layout setup
			uiHandler.post(() -> {
				// Posted after every icon post from the loop, so optionViews is complete here.
				optionsLayout.removeAllViews();

				final ConstraintSet constraintSet = new ConstraintSet();
				constraintSet.clone(parentLayout);
				// With three or fewer categories the icon column ends at the half guideline;
				// otherwise it reaches down to the preview button.
				if (optionViews.size() <= 3) {
					constraintSet.connect(IdRes.layout_selector_items, ConstraintSet.BOTTOM, IdRes.guideline_half, ConstraintSet.BOTTOM, 0);
				} else {
					constraintSet.connect(IdRes.layout_selector_items, ConstraintSet.BOTTOM, IdRes.button_preview, ConstraintSet.TOP, 0);
				}

				constraintSet.applyTo(parentLayout);

				for (int index = 0; index < optionViews.size(); index++) {
					View item = optionViews.get(index);
					optionsLayout.addView(item);
					// A weighted Space goes between icons but not after the last one, so the gaps
					// share the spare room equally. Example: four icons get three spaces.
					if (index != optionViews.size() - 1) {
						final Space space = new Space(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, 0);
						params.weight = 1.0f;
						space.setLayoutParams(params);
						optionsLayout.addView(space);
					}
				}

				// Highlights the first category before any scroll event arrives.
				this.setSelectedOption(0);

				// Three columns; the span lookup set below lets the adapter choose each item's
				// width.
				final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

				adapter = new OptionsAdapter(this, prefs);

				recycler.setHasFixedSize(true);
				recycler.setAdapter(adapter);
				recycler.addOnScrollListener(new GridScrollListener(this, gridLayoutManager));
				recycler.setLayoutManager(gridLayoutManager);

				adapter.setSections(OptionsRepository.getSections());
				adapter.attachTo(recycler);

				// The lookup holds the adapter through a WeakReference and asks it for each
				// position's span.
				gridLayoutManager.setSpanSizeLookup(new WeakSpanSizeLookup(adapter));
			});
		});
	}

	/**
	 * Sets visibility of overlay background view in options area.
	 *
	 * @param visibility visibility value like View.VISIBLE
	 */
	public void setOverlayVisibility(int visibility) {
		// The overlay view is looked up once and cached; if the layout does not have it, the call
		// does nothing.
		if (overlayBackground == null) {
			overlayBackground = findViewById(IdRes.view_background_overlay);
		}
		if (overlayBackground != null) {
			overlayBackground.setVisibility(visibility);
		}
	}

	@Override
	protected void onImageReady(final Context context, final Bitmap bitmap, final ImageDecoder.Source source) {
		// The bitmap is saved on the executor, off the main thread, and the number saveImage
		// returns is passed to applyBackgroundStyle.
		executor.execute(() -> {
			final int editNumber = ImageDecoder.saveImage(bitmap, source);
			applyBackgroundStyle(editNumber);
		});
	}

	/**
	 * Resets the stored style, frees cached previews, then chooses the style to select and scrolls
	 * to it. A non-negative editNumber selects editNumber - 1; a negative one is a deleted style
	 * number, negated.
	 */
	protected void applyBackgroundStyle(final int editNumber) {
		executor.execute(() -> {
			// Read before the default overwrites it, so a deletion can keep the selection.
			final int previous = ((Integer) prefs.get("background_style_v3")).intValue();

			// Both the shared preferences and this screen's map get the default, so a default is
			// stored even if no style is chosen below.
			ChoicePreferences.getInstance().set("background_style_v3", ImageDecoder.getDefaultStyle());
			prefs.set("background_style_v3", ImageDecoder.getDefaultStyle());

			// Frees cached previews from index BackgroundRepository.getCount() - 1 upward, and
			// preloadAll then refills the cache.
			PreviewCache.releaseBitmapRange("background_style_v3", BackgroundRepository.getCount() - 1, Integer.MAX_VALUE);

			PreviewCache.preloadAll();

			int style;
			// Example: deleting style 3 (editNumber -3) while style 5 is selected gives 4, the
			// same image at its new index; with style 2 selected it stays 2.
			if (editNumber >= 0) {
				style = editNumber - 1;
			} else {
				// Keeps the selection, one lower when it came after the deleted image.
				style = previous > -editNumber ? previous - 1 : previous;
			}
			// A negative number marks a deleted image; if it was selected, falls back to the stored
			// style, or to the first style when the stored one was deleted
			if (-editNumber == previous) {
				final int stored = ImageDecoder.getDefaultStyle();
				// Example: style 3 was selected and deleted; a stored default of 5 gives 4, a
				// stored default of 2 gives 2, and a stored default of 3 gives 0.
				style = stored == previous ? 0 : stored > previous ? stored - 1 : stored;
			}

			// A negative result, such as from editNumber 0, leaves the default in place.
			if (style >= 0) {
				prefs.set("background_style_v3", style);
			}
			final int indexToScroll = style;

			uiHandler.post(() -> {
				if (adapter != null) {
					adapter.refresh();
				}

				// keyIndex stays 0 if no section has the background name.
				int keyIndex = 0;
				for (int i = 0; i < OptionsRepository.getSections().size(); i++) {
					OptionCategory category = OptionsRepository.getSections().get(i);
					if (category.getName().equalsIgnoreCase(getString(StringRes.options_background))) {
						keyIndex = i;
						break;
					}
				}

				if (adapter != null) {
					// Example: if the background section starts at row 10 and the style is 4, the
					// grid scrolls to row 14.
					scrollToPosition(adapter.getFirstRowOfSection(keyIndex) + indexToScroll);
				}
			});
		});
	}

	@Override
	protected void bindRateViews() {
		// The superclass binds the rating views at once, but this class's views are bound in a
		// post. Code that uses them must run in later posts, as setupButtons and loadOptions do.
		super.bindRateViews();

		uiHandler.post(() -> {
			parentLayout = findViewById(IdRes.parent);
			adLayout = findViewById(IdRes.layout_ad);
			optionsLayout = findViewById(IdRes.layout_selector_items);
			recycler = findViewById(IdRes.recycler_customize);
			doneButton = findViewById(IdRes.button_done);
			previewButton = findViewById(IdRes.button_preview);
			overlay = findViewById(IdRes.view_overlay);

			doneButton.setTypeface(Fonts.getTypeface());
			previewButton.setTypeface(Fonts.getTypeface());
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent response) {
		super.onActivityResult(requestCode, resultCode, response);
		// 1107 returns from the daily screen. getDailyOffset shifts its style into this screen's
		// numbering, and the style is applied now and kept in pendingStyle so onResume saves it
		// and scrolls to it.
		if (requestCode == 1107) {
			if (response != null && response.hasExtra("key_start_from_daily")) {
				int style = response.getIntExtra("key_start_from_daily", -1);
				if (style != -1) {
					style += ImageDecoder.getDailyOffset();
					pendingStyle = style;
					applyBackgroundStyle(style);
				}
				// Removed so the same extra is not applied twice.
				response.removeExtra("key_start_from_daily");
			}
		} else if (requestCode == 1105) {
			// 1105 and 1106 are the permission request codes used by takePhoto and
			// pickFromGallery; on RESULT_OK the same action is tried again.
			if (resultCode == RESULT_OK) {
				takePhoto();
			}
		} else if (
				requestCode == 1106
						&& resultCode == RESULT_OK) {
			pickFromGallery();
		}
	}

	@Override
	public void onBackPressed() {
		// While the grid is hidden in preview mode, back returns to edit mode through the preview
		// button instead of leaving the screen.
		if (recycler == null || recycler.getVisibility() == View.VISIBLE) {
			AdAnalytics.logBackPressed();
			super.onBackPressed();
		} else {
			previewButton.callOnClick();
		}
	}

	/**
	 * Loads the choice preferences, then binds the views and loads the option categories.
	 *
	 * @param savedInstanceState saved activity state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_customize);

		// The choice map is loaded off the main thread, and every step that reads prefs is posted
		// after it.
		executor.execute(() -> {

			prefs = ChoicePreferences.getChoiceMap();
			// Registers RateActivity's listener, which RateActivity.onDestroy removes.
			CoinBalance.getPrefs().registerOnSharedPreferenceChangeListener(prefsListener);

			uiHandler.post(() -> {
				showNativeAd();
				bindRateViews();
				setupButtons();
				loadOptions();

				Intent intent = getIntent();
				// The daily style is only stored here. Because of the executor order this post
				// runs before the one from savePendingStyle in onResume, which then saves the
				// style.
				if (intent.hasExtra("key_start_from_daily")) {
					int style = intent.getIntExtra("key_start_from_daily", -1);
					if (style != -1) {
						style += ImageDecoder.getDailyOffset();
						pendingStyle = style;
					}
					intent.removeExtra("key_start_from_daily");
				}
			});
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The overlay covers the options while the screen is paused and is hidden again on resume.
		setOverlayVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		AdAnalytics.logResume(this);
		super.onResume();
		savePendingStyle();
		setOverlayVisibility(View.GONE);
	}

	private static class WeakSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
		private WeakReference<OptionsAdapter> adapterRef;

		WeakSpanSizeLookup(OptionsAdapter adapter) {
			adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public int getSpanSize(int position) {
			return adapterRef.get().getSpanSize(position);
		}
	}
}
