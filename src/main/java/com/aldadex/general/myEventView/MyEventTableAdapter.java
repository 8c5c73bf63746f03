/*
 * Binds rows of one of two lists to views: personal-event entries or info entries, with the list
 * chosen by the listType given at construction. Both getCount and getView branch on listType. Info
 * rows branch again on the column count, choosing a grid cell or a single-column cell, and
 * getItemViewType reports that choice so recycled views return only to rows of the same layout.
 * Each inflated row keeps its child views in an eventHolder stored as the row's tag. Event images
 * whose path starts with "/" go to the inner DrawableManager, which decodes on a worker thread and
 * posts the result back through a Handler, dropping it if the ImageView was rebound meanwhile.
 */
package com.aldadex.general.myEventView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.config.SettingsList;
import com.aldadex.general.enums.ListType;
import com.aldadex.general.exhibitorView.ExhibitorObject;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Row data lives in this adapter's own two lists, not in ArrayAdapter's storage, because the super
 * constructor receives no items; getCount is overridden to report the size instead.
 */
public class MyEventTableAdapter extends ArrayAdapter<Object> {	
	
	// Declare Variables
	private Context context;
	
	/**
	 * Only one list drives the rows: myEventList for MY_EVENT and aboutInfoList for INFO. getView
	 * indexes the chosen list directly by position, so its size must match what getCount returns.
	 */
	private ArrayList<MyEventObject> myEventList;
	private ArrayList<ExhibitorObject> aboutInfoList;
	
	private LayoutInflater mInflater;
	
	private ListType listType;
	
	private Drawable infoIcon;
	/**
	 * As an inner class, DrawableManager reads this adapter's appState, sl and context from its
	 * worker thread.
	 */
	private DrawableManager dm;	// used for lazy loading
	
	private SettingsList sl;

	private Global appState;
	
	/**
	 * A value of 1 or less selects the single-column cell for info rows, and anything higher
	 * selects the grid cell; it can be changed through setColumnCount.
	 */
	private int colCount;
	
	private String TAG = "MyEventTableAdapter";
	
	public MyEventTableAdapter(Context context, int resource, ListType listType, ArrayList<ExhibitorObject> aboutInfo,
			ArrayList<MyEventObject> myEvent, int columns) {
		
		super(context, resource);
		
		this.listType = listType;
		// The application object is cast to Global, so the app must use Global as its application
		// class or this throws ClassCastException.
		appState = (Global)context.getApplicationContext();
		
		sl = appState.getSL();
		
		this.aboutInfoList = aboutInfo;
		this.myEventList = myEvent;
		this.colCount = columns;
		
		LogHelper.debug(TAG, "MyEventTableAdapter, init(): " + aboutInfo);
		
		dm = new DrawableManager();
		
		this.context = context;	// used for dm
		
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		BitmapFactory.Options ops = null;
		ops = new BitmapFactory.Options();
		// inPurgeable asks the decoder for a bitmap the system may purge under memory pressure;
		// newer Android versions ignore it.
		ops.inPurgeable = true;
		
		int color = sl.colorDefaultIcon;
		
		// With multiply 0 and add color, every pixel's RGB is replaced by the color while alpha
		// keeps the icon's shape; for example, a grey pixel 0x808080 with add 0x3366CC becomes
		// 0x3366CC.
		LightingColorFilter lc = new LightingColorFilter(0, color); 
		
		infoIcon = new BitmapDrawable(this.getContext().getResources(), appState.bitmapWithKeptRatioAndSizeOfScreen(ImageHelper.decodeRawResource(context, R.drawable.icon_152_aim, ops), .25f, .10f));
		
		infoIcon.setColorFilter(lc);
		
		LogHelper.debug(TAG, "MyEventTableAdapter, getCount(): " + this.getCount());
	}
			
	@Override
	public int getViewTypeCount() {
		// Two layouts can appear: the single-column cell and the grid cell.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// colCount 1 gives type 0 and colCount 3 gives type 1, matching the test in the info
		// branch, so a recycled convertView has the layout getView expects before its tag is cast
		// to eventHolder.
		return colCount <= 1 ? 0 : 1;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parentView) {
		
		LogHelper.debug("", "getView, posStart: " + position );
		
		BitmapFactory.Options ops = null;
		ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		
		if (listType == ListType.MY_EVENT) {
						
			// The position indexes myEventList directly; for MY_EVENT, getCount returns this
			// list's size, which keeps positions in range.
			MyEventObject event = this.myEventList.get(position);
			
			// Declare Variables
            eventHolder holder;

            // Child lookups and the disclosure tint run only when a row is inflated; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_event_cell, parentView, false);

                holder = new eventHolder();

                holder.t = (TextView) convertView.findViewById(R.id.text);
                holder.imgView = (ImageView) convertView.findViewById(R.id.my_event_cell_picture);
                holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
                holder.badge = (TextView) convertView.findViewById(R.id.my_event_cell_badge);

                int color = appState.getSL().colorDisclosure;

                LightingColorFilter lc = new LightingColorFilter(0, color);

                holder.disclosure.setImageBitmap(appState.bitmapWithKeptRatio(R.drawable.icon_arrow_right_trim, 30, 30));
                holder.disclosure.getDrawable().setColorFilter(lc);

                convertView.setTag(holder);
            } else {

                holder = (eventHolder) convertView.getTag();
            }
				
			// An empty title is filled in from the controller name and written back into the event
			// object, so later binds find it non-empty; a controller not listed here keeps its
			// empty title.
			if (event.getTitle().length() == 0) {
								
				if (event.getController().equals("myschedule")) {
					event.setTitle(appState.getString(R.string.my_program));
				} else if (event.getController().equals("favorized_exhibitors")) {
					event.setTitle(appState.getString(R.string.my_exhibitors));
				} else if (event.getController().equals("favorized_abstracts")) {
					event.setTitle(appState.getString(R.string.my_abstracts));
				}  else if (event.getController().equals("favorized_authors")) {
					event.setTitle(appState.getString(R.string.my_authors));
				} else if (event.getController().equals("mynotes")) {
					event.setTitle(appState.getString(R.string.my_notes));
                } else if (event.getController().equals("myscanned")) {
                    event.setTitle(appState.getString(R.string.my_notes));
                }
			}
			
			holder.t.setText(event.getTitle());

            String fileToShow = event.getImage();

            // For example, "/media/icons/star.png" is cut after the last slash to "star.png",
            // which DrawableManager resolves as a resource name with exh null and id -1.
            if (fileToShow.startsWith("/")) { // ONLINE

                holder.imgView.setVisibility(View.VISIBLE);

                int endCharPosition = fileToShow.lastIndexOf("/");

                dm.fetchDrawableOnThread(null, -1, fileToShow.substring(endCharPosition + 1),
                        holder.imgView, false, false);

            } else {

                holder.imgView.setVisibility(View.VISIBLE);

                LogHelper.debug(TAG, "my_event, getView, icon: "  + fileToShow);

                // Clearing the request tag makes any fetch still pending for this recycled
                // ImageView fail its identity check, so a late online image cannot overwrite this
                // local icon.
                holder.imgView.setTag(R.string.cancel, null);

                BitmapDrawable drawable = new BitmapDrawable(appState.getResources(), ImageHelper.loadImage(fileToShow, "", R.drawable.info_icon, appState.getDip(35), appState.getDip(35), appState));

                int color = appState.getSL().colorDefaultIcon;

                LightingColorFilter lc = new LightingColorFilter(0, color);

                drawable.setColorFilter(lc);
                holder.imgView.setImageDrawable(drawable);
            }
			
			// Badges count updated entries only for schedule and exhibitor rows. INVISIBLE rather
			// than GONE keeps the badge's space, so the text does not shift between rows.
			if (appState.getSL(appState.getProjectName()).isUseUpdatedNotification()) {
				
				if ((event.getController().equals("myschedule")) && (appState.getUpdatedSchemeIDs().size() > 0)) {
					holder.badge.setText(appState.getUpdatedSchemeIDs().size() + "");
					holder.badge.setVisibility(View.VISIBLE);
				} else if ((event.getController().equals("favorized_exhibitors")) && (appState.getUpdatedExhibitorIDs().size() > 0)) {
					holder.badge.setText(appState.getUpdatedExhibitorIDs().size() + "");
					holder.badge.setVisibility(View.VISIBLE);
				} else {
					holder.badge.setVisibility(View.INVISIBLE);
				}
			} else {
				
				holder.badge.setVisibility(View.INVISIBLE);
			}
			
		} else if (listType == ListType.INFO) {
					
			// Grid cell: its holder fills only t and imgView.
			if (colCount > 1) {
				
				eventHolder holder;

                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.my_event_waterfall, parentView, false);

                    holder = new eventHolder();

                    holder.t = (TextView) convertView.findViewById(R.id.my_event_waterfall_text);
                    holder.imgView = (ImageView) convertView.findViewById(R.id.my_event_waterfall_cell_picture);

                    // The text color is set only at inflation; recycled cells keep it because it
                    // comes from the shared settings.
                    holder.t.setTextColor(sl.colorCellLabelMain);

                    convertView.setTag(holder);
                } else {
                    holder = (eventHolder) convertView.getTag();
                }

				ExhibitorObject exh = this.aboutInfoList.get(position);
				
				holder.t.setText(exh.getTitle());
				
				// Centering is applied only when the setting is on and is never undone.
				// setTextAlignment exists from API 17, hence the version guard.
				if (sl.isUseCenteredInfo()) {
					
					holder.t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                         holder.t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
				}
				
				// This local appState shadows the field for the rest of the branch; both come from
				// the application context.
				Global appState = (Global)convertView.getContext().getApplicationContext();
				
				// Use mini logo if available
				String logo;
	
				// A non-empty mini logo wins: mini "" and logo "a.png" picks "a.png". The picked
				// name decides only the SETTINGS and empty cases, because setImageToView receives
				// both names.
				if (!exh.getMiniLogo().equals("")) {
					logo = exh.getMiniLogo();
				} else {
					logo = exh.getLogo();
				}
				
				if (exh.getType().equals("SETTINGS")) {
					
					int color = sl.colorDefaultIcon;
					
					LightingColorFilter lc = new LightingColorFilter(0, color); 
										
					// SETTINGS rows get an image from loadImage with empty names, tinted like the
					// other default icons.
					BitmapDrawable cogIcon = new BitmapDrawable(this.getContext().getResources(), ImageHelper.loadImage("", "", appState.getDip(40), appState.getDip(40), appState));
					
					cogIcon.setColorFilter(lc);
					
					holder.imgView.setImageDrawable(cogIcon);
					
				} else if (logo.equals("empty.png")) {
						
					holder.imgView.setVisibility(View.GONE);
					
				} else {
						
                    ImageHelper.setImageToView(exh.getMiniLogo(), exh.getLogo(), "icon_152.png",
                            holder.imgView, appState.getDip(40), appState.getDip(40), R.drawable.icon_152, true, appState);
                }
				
				// Visibility is reset on every bind; "empty.png" rows stay hidden.
				if (sl.isHideInfoLogos() || (!exh.getType().equals("SETTINGS") && logo.equals("empty.png"))) {
					holder.imgView.setVisibility(View.GONE);
				} else {
					holder.imgView.setVisibility(View.VISIBLE);
				}
								
			} else { // 1 col in 'about' Screen
				
                LogHelper.debug("", "getView: " + position );

                eventHolder holder;

                // The single-column holder fills t, imgView, imgHolder, disclosure, bottomLine and
                // holder, but not badge.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.my_event_cell, parentView, false);

                    holder = new eventHolder();
                    holder.t = (TextView) convertView.findViewById(R.id.text);
                    holder.imgView = (ImageView) convertView.findViewById(R.id.my_event_cell_picture);
                    holder.imgHolder = (RelativeLayout) convertView.findViewById(R.id.my_event_cell_picture_holder);
                    holder.disclosure = (ImageView) convertView.findViewById(R.id.disclosure_arrow);
                    holder.bottomLine = (LinearLayout) convertView.findViewById(R.id.bottom_line);

                    // Long titles are cut at two lines with an ellipsis at the end.
                    holder.t.setEllipsize(TextUtils.TruncateAt.END);
                    holder.t.setMaxLines(2); //maximum of 2 lines

                    int color = convertView.getResources().getColor(R.color.disclosure);

                    LightingColorFilter lc = new LightingColorFilter(0, color);

                    holder.disclosure.getDrawable().setColorFilter(lc);
                    holder.holder = (LinearLayout) convertView.findViewById(R.id.my_event_cell_holder);

                    LogHelper.debug("", "getView, convertView: " + convertView.getHeight() );

                    convertView.setTag(holder);
                } else {
                    holder = (eventHolder) convertView.getTag();
                }

                // The bottom line is only ever made visible, never hidden again; all rows read the
                // same setting, so recycled rows agree.
                if (sl.isUseRKDesign()) {

                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
				 
				// This style removes the cell container's margins, gives the title a 15 dp left
				// inset and sets a minimum row height of 60 dp.
				if (sl.isUseRKDesign() || appState.getRootProjectName().equals("ngf")) {

                    // The cast throws ClassCastException unless the container's parent gives it
                    // RelativeLayout parameters.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.holder.getLayoutParams();

					params.bottomMargin = 0;
					params.leftMargin = 0;
					params.rightMargin = 0;
					params.topMargin = 0;
					
					holder.holder.setLayoutParams(params);

                    RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) holder.t.getLayoutParams();

					paramsTitle.bottomMargin = appState.getDip(0);
					paramsTitle.leftMargin = appState.getDip(15);
					paramsTitle.rightMargin = 0;
					paramsTitle.topMargin = appState.getDip(0);
					
					holder.t.setLayoutParams(paramsTitle);
					
					holder.holder.setMinimumHeight(appState.getDip(60));
				}
					
                ExhibitorObject exh = this.aboutInfoList.get(position);

                holder.t.setText(exh.getTitle());
									
				Global appState = (Global)convertView.getContext().getApplicationContext();
				
				// Use mini logo if available
				String fileToShow;
				// Visibility is reset on each bind before the empty.png case can hide the image,
				// so a recycled row that was hidden shows its image again.
				holder.imgView.setVisibility(View.VISIBLE);
	
				if (!exh.getMiniLogo().equals("")) {
					fileToShow = exh.getMiniLogo();
				} else {
					fileToShow = exh.getLogo();
				}
					
				if (exh.getType().equals("SETTINGS")) {
					
					int color = sl.colorDefaultIcon;
					
					LightingColorFilter lc = new LightingColorFilter(0, color); 
										
					BitmapDrawable cogIcon = new BitmapDrawable(this.getContext().getResources(), ImageHelper.loadImage("", "", appState.getDip(40), appState.getDip(40), appState));
					
					cogIcon.setColorFilter(lc);
					
					holder.imgView.setImageDrawable(cogIcon);
					
				} else if (fileToShow.equals("empty.png")) {
						
					holder.imgView.setVisibility(View.GONE);
					
				} else {

					// A path starting with "/" and an empty name both go through setImageToView,
					// the empty one with blank names and icon_152 as fallback; any other name is
					// loaded locally and tinted with homeButtonFront.
					if (fileToShow.startsWith("/")) {	// online
						
                        ImageHelper.setImageToView(exh.getMiniLogo(), exh.getLogo(), "icon_152.png",
                                holder.imgView, appState.getDip(40), appState.getDip(40), R.drawable.icon_152, true, appState);
                    } else if (fileToShow.length() == 0) {

                        ImageHelper.setImageToView("", "", "icon_152.png",
                                holder.imgView, appState.getDip(40), appState.getDip(40), R.drawable.icon_152, true, appState);

                    } else { // OFFLINE
						
						holder.imgView.setImageBitmap(ImageHelper.loadImage(fileToShow, "icon_152.png", R.drawable.icon_152, appState.getDip(40), appState.getDip(40), appState));
						                       
						LightingColorFilter imageLC = new LightingColorFilter(0, appState.getResources().getColor(R.color.homeButtonFront)); 
						holder.imgView.getDrawable().setColorFilter(imageLC);
                    }
				}
				
				// Hiding imgHolder removes the whole picture container, not just the ImageView.
				if (sl.isHideInfoLogos()) {
					
                    holder.imgHolder.setVisibility(View.GONE);
				} else {
					
                    holder.imgHolder.setVisibility(View.VISIBLE);
				}
			}
		}

		// store position so the view can later be identified
		convertView.setTag(R.string.cancel, position);

        // The row's id equals its current position, so row 4 gets id 4, and the id changes when
        // the view is rebound to another position.
        convertView.setId(position);

        return convertView;
	}
	
	// Return the size of the ArrayList
	@Override
	public int getCount() {
				
		int size = 0;
		
		// a null list falls through to the next case
		switch (listType) {
			case MY_EVENT:
				if (this.myEventList != null) {
					size = this.myEventList.size();
					break;
				}
			case INFO:
				if (this.aboutInfoList != null) {
					size = this.aboutInfoList.size();
					break;
				}
			// Reached for any other listType, or when the list checked is null (and, for MY_EVENT,
			// the info list after it as well), leaving size at 0.
			default:
				size = 0;
			break;
		}

		return size;
	}
	
	/**
	 * Later calls to getView and getItemViewType read the new value; rows already on screen keep
	 * their layout until they are bound again.
	 */
	public void setColumnCount(int colCount) {
		
		this.colCount = colCount;
	}

    /**
     * Each layout fills only some of these fields, so a field that a row's layout does not use
     * stays null.
     */
    static class eventHolder {

        TextView t;
        ImageView imgView;
        ImageView disclosure;
        RelativeLayout imgHolder;
        TextView badge;
        LinearLayout holder;
        LinearLayout bottomLine;
    }

	public class DrawableManager {
		
		/**
		 * Lookup maps keyed by logo name for exhibitor requests and by numeric id otherwise; both
		 * are checked before each background fetch.
		 */
		private final Map<String, Drawable> drawableMap;
		private final Map<Integer, Drawable> drawableIntMap;
		
		public DrawableManager() {
			
			this.drawableMap = new HashMap<>();
			this.drawableIntMap = new HashMap<>();
		}
		
		/**
		 * Runs on the worker thread started by fetchDrawableOnThread. With an exhibitor, mini true
		 * picks getLogo and false picks getMiniLogo as the key; a map hit is returned, and
		 * otherwise the exhibitor's outer bitmap is scaled with its ratio kept. Without an
		 * exhibitor, filename is turned into a resource id.
		 */
		public Drawable fetchDrawable(ExhibitorObject exh, boolean mini, String filename) {
			
			Drawable drawable;
			String file = "";
			
			if (exh != null) {
				
				if (mini) {
					file = exh.getLogo();
				} else {
					file = exh.getMiniLogo();
				}
				
				// file = key, drawable = value
				if (drawableMap.containsKey(file)) {
					drawable = drawableMap.get(file);
				} else {
					
					drawable = new BitmapDrawable(MyEventTableAdapter.this.getContext().getResources(), 
							appState.bitmapWithKeptRatioAndSizeOfScreen(appState.getExhibitorOuterBitmapFromExhibitor(exh, true, appState.getProjectName()), .25f, .10f));
				}
			} else {
				
				BitmapFactory.Options ops = null;
				ops = new BitmapFactory.Options();
				ops.inPurgeable = true;
				
				// if filename doesn't exist, the resource id is 0
				int resourceID = appState.getResourceIDFromFile(filename);
				
				if (resourceID == 0) {
										
					// An unknown file name falls back to the icon_144 resource, so a drawable is
					// always produced.
					resourceID = R.drawable.icon_144;
					
				}
								
				drawable = new BitmapDrawable(MyEventTableAdapter.this.getContext().getResources(), 
						appState.bitmapWithKeptRatioAndSizeOfScreen(ImageHelper.decodeRawResource(context, resourceID, ops), .25f, .10f));
			}
			
			return drawable;
		}
		
		/**
		 * A cached drawable is shown at once, but a background fetch runs every time anyway. Its
		 * result replaces the image later, unless the ImageView has since been rebound to another
		 * request, in which case the late result is dropped.
		 */
		public void fetchDrawableOnThread(final ExhibitorObject exh, final int id, final String filename, final ImageView imageView, final boolean colorOverlay, final boolean mini) {
			
			if (exh != null) {
				
				String logo;
				
				if (mini) {
					logo = exh.getLogo();
				} else {
					logo = exh.getMiniLogo();
				}
				
				if (drawableMap.containsKey(logo)) {
					
					imageView.setImageDrawable(drawableMap.get(logo));
				}
			} else {
				
				if (drawableIntMap.containsKey(id)) {
					
					imageView.setImageDrawable(drawableIntMap.get(id));
				}
			}
				
			// A new object per call serves as the request token; the handler compares it by
			// identity, so only the newest request for this ImageView may set its image.
			final Object request = new Object();
			imageView.setTag(R.string.cancel, request);
			
			// The no-argument Handler binds to the calling thread's Looper, so this method must
			// run on a thread that has one, such as the UI thread in getView; handleMessage then
			// runs there, where the ImageView may be changed.
			final Handler handler = new Handler() {
				
				@Override
				public void handleMessage(Message message) {				
					
					if (imageView.getTag(R.string.cancel) == request) {
						imageView.setImageDrawable((Drawable)message.obj);
					}
				}
			};
			
			Thread thread = new Thread() {
				
				@Override
				public void run() {
					
					Drawable drawable = fetchDrawable(exh, mini, filename);
					
					// The tint is applied on the worker thread before the drawable is handed to
					// the UI thread.
					if (colorOverlay) {
						
						int color = sl.colorDefaultIcon;
						
						LightingColorFilter lc = new LightingColorFilter(0, color);
						
						drawable.setColorFilter(lc);
					}
					
					// The message has what 1 and carries the drawable in obj, which handleMessage
					// casts back to Drawable.
					Message message = handler.obtainMessage(1, drawable);
					
					handler.sendMessage(message);
				}
			};
			
			thread.start();
		}
	}
}
