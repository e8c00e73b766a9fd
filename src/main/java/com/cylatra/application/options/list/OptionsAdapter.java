/*
 * Turns a list of option categories into a flat list of typed rows for a RecyclerView and binds
 * each row to the matching view holder. setSections rebuilds the rows: a category header, then for
 * each option a title, an optional slider and one row per choice. The category named by the done
 * string instead gets a footer of rate, more-apps, promo and policy rows. Each row records its
 * view type, section, option and choice or promo index, and holders read their data back through
 * getOptionAt and getPromoIndex. Promo apps load asynchronously in the constructor, and each
 * result calls refresh, which rebuilds the rows from the current sections.
 */
package com.cylatra.application.options.list;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.cylatra.ads.analytics.AdAnalytics;
import com.cylatra.core.crosspromo.AdsHelper;
import com.cylatra.core.crosspromo.FeaturedAd;
import com.cylatra.application.App;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.choice.ChoiceMap;
import com.cylatra.choice.ChoicePreferences;
import com.cylatra.wallpaper.ArrayIds;
import com.cylatra.wallpaper.StringRes;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OptionsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View type ids; getItemViewType falls back to ACTOR.
	 */
	private static final int OPTION_TITLE = 0;
	private static final int APP_TITLE = 1;
	private static final int ACTOR = 2;
	private static final int TALL_ACTOR = 3;
	private static final int LAYER_ACTOR = 4;
	private static final int FRAME = 5;
	private static final int OPTION_TEXT = 6;
	private static final int RATE = 8;
	private static final int PROMO = 9;
	private static final int MORE_APPS_BUTTON = 10;
	private static final int POLICY = 11;
	private static final int OPTION_BUTTON = 12;
	private static final int OPTION_FIELD = 13;
	private static final int OPTION_CATEGORY = 14;
	private static final int SLIDER = 15;
	private static final int CROSSPROMOSPECIAL = 16;

	/**
	 * Flat row model rebuilt by setSections. Every position lookup below indexes into it, and a
	 * position out of range falls back to 0 or to ACTOR.
	 */
	private ArrayList<RowItem> rows;
	protected List<OptionCategory> sections;
	protected ChoiceMap settings;
	/**
	 * Held weakly so the adapter does not keep the Context alive.
	 */
	protected WeakReference<Context> contextRef;
	private List<FeaturedAd> promoItems;
	private final String packageName;
	/**
	 * Tells promo holders whether promoItems came from the server (true) or from bundled resources
	 * (false).
	 */
	private boolean promoLoaded = true;

	public OptionsAdapter(Context context, ChoiceMap settings) {
		super();
		this.rows = new ArrayList<RowItem>();
 		contextRef = new WeakReference<Context>(context);
		this.settings = settings;
		packageName = App.getInstance().getPackageName();
		// Either callback may fire before setSections has been called. In that case refresh does
		// nothing, because setSections returns on null sections.
		AdsHelper.loadPromoApps(new AdsHelper.JsonCallback<String>() {
			@Override
			public void onFailure() {
				// fall back to the promo apps bundled in resources
				String[] values = App.getInstance().getResources().getStringArray(ArrayIds.promo_packages);
				String[] icons = App.getInstance().getResources().getStringArray(ArrayIds.promo_icons);
				promoItems = new ArrayList<>();
				// Bundled packages and icons pair up by index. If the two arrays differ in length,
				// the promo list stays empty.
				if(icons.length == values.length) {
					for (int i = 0; i < icons.length; i++) {
						promoItems.add(new FeaturedAd(
								values[i] + "&referrer=utm_source%3Dicon_apps_local",
								values[i] + "&referrer=utm_source%3Dicon_apps_local",
								icons[i]));
					}
				}
				promoLoaded = false;
				refresh();
			}

			@Override
			public void onSuccess(String body) {
				Type type = new TypeToken<List<FeaturedAd>>() {
				}.getType();

				List<FeaturedAd> ads;
				try {
					// Gson yields null for an empty body and throws on malformed JSON. Both cases
					// reach the bundled fallback below.
					ads = new Gson().fromJson(body, type);
				} catch (JsonParseException e) {
					ads = null;
				}
				// a body that holds no list falls back to the bundled apps
				if (ads == null) {
					onFailure();
					return;
				}
				promoItems = ads;
				for(FeaturedAd featuredAd: promoItems){
					// Server entries get the server referrer suffix appended to both name and
					// link. Bundled entries are built with the local suffix instead.
					featuredAd.name += "&referrer=utm_source%3Dicon_apps_server";
					featuredAd.link +=  "&referrer=utm_source%3Dicon_apps_server";
				}
				promoLoaded = true;
				refresh();
			}
		});
	}
	/**
	 * Finds the category by identity, then returns the first row of its section plus sectionIndex
	 * used as an offset. For example, if section 2 starts at row 14, an offset of 3 gives 17. A
	 * category not in sections leaves cIndex at -1, which matches no row, so the method returns 0.
	 */
	public int getCategoryPosition(OptionCategory optionCategory, int sectionIndex) {
		int cIndex = -1;
		for (int i = 0; i < sections.size(); i++) {
			try {
				if (sections.get(i) == optionCategory) {
					cIndex = i;
					break;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			try {
				if (rows.get(i).sectionIndex == cIndex) {
					return  i + sectionIndex;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * Finds the first option with this key across all categories, then collects every row of that
	 * option whose promoIndex is not -1, which leaves out its title and slider rows. An unknown
	 * key leaves both indexes at -1 and returns an empty list.
	 */
	public List<Integer> getOptionPositions(String option){
		List<Integer> positions = new ArrayList<>();
		int categoryIndex = -1;
		int optionIndex = -1;
		for (int i = 0; i< sections.size(); i++) {
			try {
				OptionCategory cat = sections.get(i);
				for (int j = 0; j< cat.getOptions().size(); j++){
					OptionItem item = cat.getOption(j);
					if (item != null && item.getKey() != null && item.getKey().equals(option)){
						categoryIndex = i;
						optionIndex = j;
						break;
					}
				}
				if (categoryIndex != -1){
					break;
				}
			}catch (ArrayIndexOutOfBoundsException  e){
				e.printStackTrace();
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			try {
				RowItem item = rows.get(i);
				if (item.sectionIndex == categoryIndex && item.optionIndex == optionIndex
				&& item.promoIndex != -1){
					positions.add(i);
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return positions;
	}

	/**
	 * A section index out of range is clamped to section 0.
	 */
	public OptionCategory getSectionAt(int position) {
		int si = getSectionIndex(position);
		if (si < 0 || si >= sections.size()) {
			si = 0;
		}
		return sections.get(si);
	}
	/**
	 * This method, getPromoIndex and getOptionIndex all return 0 for a position outside rows, so
	 * callers cannot tell that case apart from a real index 0.
	 */
	public int getSectionIndex(int position) {
		if (position >= 0 && position < rows.size() && rows.get(position) != null) {
			return rows.get(position).sectionIndex;
		}
		return 0;
	}
	public Context getContext() {
		return contextRef == null ? null : contextRef.get();
	}
	public int getFirstRowOfSection(int sectionNumber) {
		for (int i = 0; i < rows.size(); i++) {
			try {
				if (rows.get(i).sectionIndex == sectionNumber) {
					return i;
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	public int getPromoIndex(int position) {
		if (position >= 0 && position < rows.size() && rows.get(position) != null) {
			return rows.get(position).promoIndex;
		}
		return 0;
	}

	/**
	 * Tile-like types, including promo and more-apps cells, take one span, and every other type
	 * takes 3. The promo padding in setSections also counts in rows of three.
	 */
	public int getSpanSize(int position){
		if (rows != null && position  >=0 && position < rows.size()
				&& rows.get(position) != null) {
			int type = rows.get(position).viewType;
			if (type != ACTOR && type != PROMO && type != MORE_APPS_BUTTON && type != OPTION_TEXT
					&& type != TALL_ACTOR && type != LAYER_ACTOR && type != FRAME && type != OPTION_BUTTON){
				return  3;
			}
		}
		return 1;
	}

	public OptionItem getOptionAt(int position) {
		OptionCategory s = getSectionAt(position);
		return s.getOption(getOptionIndex(position));
	}
	public int getOptionIndex(int position) {
		if (position >= 0 && position < rows.size() && rows.get(position) != null) {
			return rows.get(position).optionIndex;
		}
		return 0;
	}

	/**
	 * Rebuilds the rows from the current sections. It does nothing until setSections has received
	 * a list.
	 */
	public void refresh(){
		 setSections(sections);
	}

	public void setSections(List<OptionCategory> sections) {
		if (sections == null) {
			return;
		}
		this.sections = sections;
		rows.clear();
		for (int si = 0; si < this.sections.size(); si++) {
			String catName = null;
			List<OptionItem> arr = null;
			try {
				catName = this.sections.get(si).getName();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// The category whose name equals the options_done string gets no header here, because
			// its footer adds its own category row.
			if (!App.getInstance().getString(StringRes.options_done).equals(catName)) {
				rows.add(new RowItem(OPTION_CATEGORY,-1, -1, si));
			}
			try {
				arr = this.sections.get(si).getOptions();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			for (int oi = 0; oi < arr.size(); oi++) {
				OptionItem item = arr.get(oi);
				if (App.getInstance().getString(StringRes.options_done).equals(catName)) {
					//add footer
					FeaturedAd.removePackage(promoItems, packageName);
					rows.add(new RowItem(OPTION_CATEGORY,-1, oi, si));
					rows.add(new RowItem(OPTION_TITLE,-1, oi, si));
					rows.add(new RowItem(RATE,-1, oi, si));
					rows.add(new RowItem(APP_TITLE,-1, oi, si));
					rows.add(new RowItem(MORE_APPS_BUTTON,-1, oi, si));
					if(promoItems != null) {
						int j = 0;
						for (; j < promoItems.size(); j++) {
							rows.add(new RowItem(PROMO, j, oi, si));
						}

						// pad the promo grid to full rows of three
						int rem = (promoItems.size() + 1)%3;
						if(rem != 0){
							for(int i = rem; i < 3; i++){
								rows.add(new RowItem(PROMO, -1, oi, si));
							}
						}
					}

					rows.add(new RowItem(POLICY,-1, oi, si));
					continue;
				}
				String optionKey = item.getKey();
						// An option whose name equals the cross-promo string becomes a single
						// banner row, with no title and no choices.
						if(App.getInstance().getResources().getString(StringRes.option_crosspromospecial).equals(item.getName()) ){
							rows.add(new RowItem(CROSSPROMOSPECIAL,-1, oi, si));
							continue;
						}
					rows.add(new RowItem(OPTION_TITLE,-1, oi, si));
					// These keys get one slider row, and the choice loop below adds nothing for
					// them.
					switch (optionKey) {
						case "decoration_speed_v4":
						case "element_number_v4":
						case "element_size_v4":
						case "element_size_delta_v4":
                        case "element_speed_v4":
						case "clock_size_v4":
						case "yourname_size_v4":
						case "emoji_number_v4":
						case "emoji_size_v4":
						case "emoji_speed_v4":
						case "magictouch_volume_v4":
							rows.add(new RowItem(SLIDER,-1, oi, si));
							break;
                    }
					// Adds one row per choice and stores the choice index as promoIndex. The key
					// decides the row's view type, and any key not listed becomes an ACTOR tile.
					for (int ii = 0; ii < ChoicePreferences.getInstance().getChoiceCount(optionKey); ii++) {
						switch (optionKey) {
							case "background_style_v3":
								rows.add(new RowItem(TALL_ACTOR,ii, oi, si));
								break;
							case "background_frame_v3":
								rows.add(new RowItem(FRAME,ii, oi, si));
								break;
							case "background_layers_v3":
								rows.add(new RowItem(LAYER_ACTOR,ii, oi, si));
								break;
							case "background_add_v3":
								rows.add(new RowItem(OPTION_BUTTON,ii, oi, si));
								break;
							case "magictouch_sound_v3":
							case "yourname_typeface_v3":
							case "background_shuffle_v3":
							case "background_parallax_v3":
								rows.add(new RowItem(OPTION_TEXT,ii, oi, si));
								break;
							case "yourname_text_v3":
							case "emoji_items_v3":
								rows.add(new RowItem(OPTION_FIELD,ii, oi, si));
								break;
							case "decoration_speed_v4":
							case "element_number_v4":
							case "element_size_v4":
							case "element_size_delta_v4":
							case "element_speed_v4":
							case "clock_size_v4":
							case "yourname_size_v4":
							case "emoji_number_v4":
							case "emoji_size_v4":
							case "emoji_speed_v4":
							case "magictouch_volume_v4":
								break;
							default:
								rows.add(new RowItem(ACTOR,ii, oi, si));
								break;
					}
				}
			}
		}
	  // A full rebind, since the row list may have changed completely.
	  notifyDataSetChanged();
	}

	
	public OptionsAdapter attachTo(RecyclerView rv) {
		new WeakReference<RecyclerView>(rv);
		return this;
	}

	
	@Override
	public int getItemCount() {
		return rows.size();
	}
	

	@Override
	public int getItemViewType(int position) {
		if (rows != null && position  >=0 && position < rows.size()
			&& rows.get(position) != null) {
			return rows.get(position).viewType;
		}
		return ACTOR;
	}
	

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int adapterPosition = holder.getAdapterPosition();
		// Uses the holder's current adapter position. A row outside the current list binds
		// nothing.
		if (rows != null && adapterPosition  >=0 && adapterPosition < rows.size()
			&& rows.get(adapterPosition) != null){
			if (holder instanceof CategoryViewHolder) {
				int si = this.rows.get(adapterPosition).sectionIndex;
				if (si < sections.size() && si >= 0) {
					((CategoryViewHolder) holder).bind(sections.get(si).getTitle());
				}
			} else if (holder instanceof HeaderViewHolder){
				((HeaderViewHolder) holder).setTitle("More Apps");
			} else if (holder instanceof RateViewHolder) {
				((RateViewHolder) holder).bind(contextRef.get());
			} else if(holder instanceof CrossPromoViewHolder) {
				// content is set up when the holder is created
			}else if (holder instanceof PromoViewHolder) {
				// PROMO and MORE_APPS_BUTTON share PromoViewHolder, so the row's stored type
				// decides which one to show.
				if (rows.get(holder.getAdapterPosition()).viewType == MORE_APPS_BUTTON){
					((PromoViewHolder) holder).showMore(v -> contextRef.get().startActivity(new Intent(contextRef.get(),
							FeaturedActivity.class)));
				}
				else if (getPromoIndex(adapterPosition) >= 0) {
					try{
						((PromoViewHolder) holder).bindPromo(contextRef.get(), promoLoaded, promoItems.get(getPromoIndex(adapterPosition)));
					}catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					((PromoViewHolder) holder).applyMargins(getPromoIndex(adapterPosition));
				} else {
					((PromoViewHolder) holder).bindPromo(contextRef.get(), promoLoaded, null);
					((PromoViewHolder) holder).applyMargins(getPromoIndex(adapterPosition - 3));
				}
			} else if (holder instanceof PolicyViewHolder) {
				((PolicyViewHolder) holder).setClickListener(v -> {
					AdAnalytics.logPolicyClick();
					Context context = contextRef.get();
					if (context == null) {
						return;
					}
					context.startActivity(new Intent(context, GDPRDetailActivity.class));
				});
			} else if (holder instanceof OptionViewHolder) {
				((OptionViewHolder) holder).bind(getOptionAt(adapterPosition).getTitle(), getOptionAt(adapterPosition).getSubtitle());
			} else if (holder instanceof FieldViewHolder) {
				((FieldViewHolder) holder).bind(this);
			} else if (holder instanceof TextViewHolder) {
				((TextViewHolder) holder).bind(this);
			} else if (holder instanceof ButtonViewHolder) {
				((ButtonViewHolder) holder).bind(this);
			} else if(holder instanceof SliderViewHolder) {
				((SliderViewHolder) holder).bind(this);
			} else if (holder instanceof ActorViewHolder) {
				((ActorViewHolder) holder).bind(this);
			}
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// PROMO and MORE_APPS_BUTTON share one holder, and so do the three tall tile types. Any
		// other type returns null.
		switch (viewType) {
			case OPTION_CATEGORY:
				return CategoryViewHolder.create(parent);
			case APP_TITLE:
				return OptionViewHolder.createAppTitle(parent);
			case OPTION_TITLE:
				return  OptionViewHolder.create(parent);
			case ACTOR:
				return ActorViewHolder.create(parent);
			case TALL_ACTOR:
			case LAYER_ACTOR:
			case FRAME:
				return TallActorViewHolder.create(parent);
			case OPTION_TEXT:
				return TextViewHolder.create(parent);
			case RATE:
				return RateViewHolder.create(parent);
			case PROMO:
			case MORE_APPS_BUTTON:
				return PromoViewHolder.create(parent);
			case OPTION_FIELD:
				return FieldViewHolder.create(parent);
			case POLICY:
				return PolicyViewHolder.create(parent);
			case OPTION_BUTTON:
				return ButtonViewHolder.create(parent);
			case SLIDER:
				return SliderViewHolder.create(parent);
			case CROSSPROMOSPECIAL:
				return CrossPromoViewHolder.create(parent);
		}
		return null;
	}
	/**
	 * promoIndex holds the choice index for option rows, the list index for promo rows, and -1
	 * where neither applies.
	 */
	private static class RowItem {
		public int sectionIndex;
		public int viewType;
		public  int promoIndex;
		public int optionIndex;
		public RowItem(int viewType,int promoIndex, int optionIndex, int sectionIndex) {
			this.viewType = viewType;
			this.promoIndex = promoIndex;
			this.optionIndex = optionIndex;
			this.sectionIndex = sectionIndex;
		}
	}
}
