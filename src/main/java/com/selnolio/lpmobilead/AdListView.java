/*
 * Builds a scrollable ad list screen and drives joining an ad from it. The constructor fills
 * defaults into the shared static layout, inflates the list, applies styles and shows a spinner
 * footer. Only when the session values are present does it wire the menu tabs and adapter and
 * request page 1. Server pages arrive in onResult, which appends to the items list that the
 * adapter also renders; tab clicks clear that list and refetch. An item click asks the server
 * about the campaign, then shows a detail dialog that opens the market URL or reports completion.
 */
package com.selnolio.lpmobilead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolio.lpmobilead.item.DataForm;
import com.selnolio.lpmobilead.item.DataItem;
import com.selnolio.lpmobilead.util.CallbackResult;
import com.selnolio.lpmobilead.util.DeviceInfo;
import com.selnolio.lpmobilead.util.JsonDataCheck;
import com.selnolio.lpmobilead.util.LPAlert;
import com.selnolio.lpmobilead.util.LPLog;
import com.selnolio.lpmobilead.util.OnCallbackEvn;
import com.selnolio.lpmobilead.util.ResizeViews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListView extends LPAdAPI_View {
	/**
	 * Static, so every instance shares it. initLayoutDefaults creates it only when null, and fills
	 * each group only while its marker field is still -100, so values a host sets beforehand are
	 * kept.
	 */
	public static LPLayout lPLayout = null;

	/**
	 * This same list is handed to AdListAdapter, so it is what the adapter renders. onResult
	 * appends to it and a tab change empties it.
	 */
	ArrayList<DataItem> items = new ArrayList<>();
	ListView listView;
	AdListAdapter adapter;
	View progressFooter;
	/**
	 * Tab index from 0 to 3, sent with every list request. It also picks which menu view is marked
	 * selected.
	 */
	int selectedMenuIndex = 0;

	public AdListView(Context context) {
		super(context);
		// This must run first, because the resize width, initListView and applyStyles all read
		// lPLayout.
		initLayoutDefaults();
		ResizeViews.setVirtualWidth(lPLayout.resolutionW);

		// The list must exist before applyStyles adds the header and before showProgressFooter
		// adds the footer.
		initListView();

		applyStyles();

		showProgressFooter();

		// If any session value is missing, no listeners, adapter or request are set up, so the
		// spinner footer stays on screen.
		if (validateSession()) {
			setMenuClickListeners();

			initAdapter();

			DeviceInfo.setADID(context);

			// Pages are numbered from 1.
			callAPI_GetAdList(selectedMenuIndex, 1);

			updateMenuSelection(selectedMenuIndex);
		}
	}

	/**
	 * Marks only the tab at index as selected and clears the rest. Ids with no view are skipped,
	 * for example when the menu header was never added.
	 */
	private void updateMenuSelection(int index) {
		if (lPLayout != null) {
			LPLayout.AdList adList = lPLayout.adList;

			int [] ids = {adList.idMenu1, adList.idMenu2, adList.idMenu3, adList.idMenu4};
			for (int i = 0; i < ids.length; i++) {
				if (findViewById(ids[i]) != null) {
						findViewById(ids[i]).setSelected(i == index);
				}
			}
		}
	}

	/**
	 * Reports completion of campaign c_id. Result 0 shows success, 201 an expired notice and 202
	 * an already-joined notice; any other code is shown as an error number.
	 */
	private void completeAd(final String pkgId, String c_id) {
		CallbackResult completeCallback = new CallbackResult() {
			@Override
			public void result(String response) {

			}
			
			@Override
			public void result(JSONObject jsonObject) {
				// A failed request has already shown its error.
				if (jsonObject == null) {
					return;
				}

				// Stays -1 when "result" is missing, so the default branch shows error code -1.
				int result = -1;
				try {
					result = jsonObject.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (result == 0){
					LPAlert.show(mCtx, getContext().getString(R.string.notice), getContext().getString(R.string.confirmed_successfully));
				} else {
					String title;
					String message;

					switch(result) {
					case 201:
						title = getContext().getString(R.string.cannot_join);
						message = getContext().getString(R.string.the_ad_has_been_expired);
						break;
					case 202:
						title = getContext().getString(R.string.cannot_join);
						message = getContext().getString(R.string.you_have_already_joined_the_ad_before);
						break;
					default:

						title = getContext().getString(R.string.server_or_network_error);
						message = String.format(getContext().getString(R.string.error_code) + ": %d", result);
					}

					LPAlert.show(mCtx, title, message);
				}
			}
		};

		callAPI_AdCpiComplete(c_id, completeCallback);
	}

	/**
	 * Scans every launcher activity for a matching package name. An installed app with no launcher
	 * activity therefore counts as not installed.
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = mCtx.getApplicationContext().getPackageManager();
		
		Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> ril = pm.queryIntentActivities(launcherIntent, 0);

		for (ResolveInfo ri : ril)
		{
			if (ri.activityInfo.packageName.equals(packageName))
				return true;
		}
		
		return false;
	}

	/**
	 * Requires mediaId, sessionKey, userId and rewardYn to be non-empty, checked in that order. It
	 * stops at the first empty one and logs it. mediaData is only logged, never checked.
	 */
	private boolean validateSession() {
		if (mediaId.equals("")) {
			LPLog.e("LPSession.setMediaId(String mediaId) must be called");
			return false;
		}else{
			LPLog.v("mediaId = " + mediaId);
		}

		if (sessionKey.equals("")) {
			LPLog.e("LPSession.setSessionKey(String sessionKey) must be called");
			return false;
		}else{
			LPLog.v("sessionKey = " + sessionKey);
		}

		if (userId.equals("")) {
			LPLog.e("LPSession.setUserId(String userId) must be called");
			return false;
		}else{
			LPLog.v("userId = " + userId);
		}

		LPLog.v("mediaData = " + mediaData);

		if (rewardYn.equals("")) {
			LPLog.e("LPSession.getAdPublishState() must be called first");
			return false;
		}else{
			LPLog.v("rewardType = " + rewardYn);
		}

		return true;
	}

	private void initListView() {
		View listView = inflate(mCtx.getApplicationContext(), lPLayout.adList.layout, null);
		addView(ResizeViews.resizeViews(listView));
		
		this.listView = (ListView) findViewById(lPLayout.adList.idList);
	}

	private void setMenuClickListeners() {
		if (!LPStyle.AdList.Menu.hidden) {
			LPLayout.AdList adList = lPLayout.adList;

			findViewById(adList.idMenu1).setOnClickListener(this);
			findViewById(adList.idMenu2).setOnClickListener(this);
			findViewById(adList.idMenu3).setOnClickListener(this);
			findViewById(adList.idMenu4).setOnClickListener(this);
		}
	}

	/**
	 * Adds at most one footer; hideProgressFooter nulls the field so a later call can add it
	 * again. The spinner's background must be an AnimationDrawable, or the cast throws.
	 */
	private void showProgressFooter() {
		if (progressFooter == null) {
			progressFooter = View.inflate(mCtx, R.layout.subview_progress_hud_row, null);
			ImageView spinner = (ImageView) progressFooter.findViewById(R.id.spinnerImageView);
			DataForm.setView(spinner, -100, LPStyle.AdList.spinnerRes);

			((AnimationDrawable) spinner.getBackground()).start();

			listView.addFooterView(progressFooter);
		}
	}

	private void hideProgressFooter() {
		if (progressFooter != null) {
			listView.removeFooterView(progressFooter);
			progressFooter = null;
		}
	}

	/**
	 * Runs once. It sets up paging and the item click flow, then attaches the adapter to the list.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new AdListAdapter(mCtx, lPLayout.adList.adItem.layout, items);
			adapter.setLoadMoreTask(new Runnable() {
				public void run() {
					showProgressFooter();
					// For 40 loaded items, 40/20 + 1 gives page 3. For 45 items, 45/20 + 2 gives
					// page 4.
					int nextPage = (adapter.getItemCount() / 20) + (adapter.getItemCount() % 20 > 0 ? 2 : 1);
					callAPI_GetAdList(selectedMenuIndex, nextPage);
				}
			});
			
			adapter.setItemClickCallback(new OnCallbackEvn() {
				@Override
				public synchronized void onClickIdx(int index) {
					// -1 means no item is in progress. Clicks that arrive while another item's
					// request is pending are ignored until resetSelection runs.
					if (adapter.getSelectedIndex() == -1) {
						// no other item is being processed right now
						
						final DataItem item = items.get(index);
						adapter.setSelectedIndex(index);
						adapter.notifyDataSetChanged();

						// ADID is read in the constructor through DeviceInfo.setADID. Without it
						// the join request is never sent.
						if (ADID == null) {
							LPAlert.show(mCtx, getContext().getString(R.string.ad_id_read_error), getContext().getString(R.string.ad_id_can_not_read_the_value_from_the_device));
							resetSelection();
							return;
						}

						final boolean isInstalled = isPackageInstalled(item.getPackageId());

						// Ad types other than "0" are refused up front if the app is already
						// installed. Type "0" is checked only after the server reports whether it
						// was clicked.
						if (!item.getAdType().equals("0") && isInstalled) {
							LPAlert.show(mCtx, getContext().getString(R.string.cannot_join), getContext().getString(R.string.cannot_join_the_app_was_already_installed));
							resetSelection();
							return;
						}
						
						CallbackResult queryCallback = new CallbackResult() {
							@Override
							public void result(String response) {
							}
							
							@Override
							public void result(JSONObject jsonObject) {
								// Only the selection lock is released here.
								if (jsonObject == null) {
									resetSelection();
									return;
								}

								int result = -1;
								boolean isClicked = false;
								String market_url = null;
								String action_desc = null;

								try {
									result = jsonObject.getInt("result");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (result == 0) {
									try {
										// If any of these fields fails to parse, the ones after it
										// keep their defaults. A null market_url is caught when
										// the dialog button is pressed.
										isClicked = jsonObject.getInt("clicked_yn") != 0;
										market_url = jsonObject.getString("market_url");
										action_desc = jsonObject.getString("action_desc");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
									if (item.getAdType().equals("0")) {
										// For type "0", an installed app that the server never saw
										// clicked was installed outside this ad, so it is refused.
										if (!isClicked && isInstalled) {
											LPAlert.show(mCtx, getContext().getString(R.string.cannot_join), getContext().getString(R.string.cannot_join_the_app_was_already_installed));
											resetSelection();
											return;
										}
									}

									final AdDetailDialog dialog = new AdDetailDialog(mCtx,
										item.getTitle(),
										item.getDesc(),
										item.getImageUrl(),
										item.getPointDesc(adapter.getPointKey(), adapter.getPointUnit()),
										action_desc);
									// The confirm button starts active only when the user has
									// already clicked through and the app is now installed.
									dialog.useConfirmButton = isClicked && isInstalled;
									dialog.show();

									// The selection lock is released 200 ms after the dialog is
									// shown, not when the dialog is closed.
									new Handler().postDelayed(new Runnable() {
										public void run() {
											resetSelection();
										}
									}, 200);

									// Copied into a final local so the inner listener can capture
									// it.
									final String url = market_url;
									dialog.setClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (url == null) {
												LPAlert.show(mCtx, "No market_url data", getContext().getString(R.string.no_market_url_data));
												return;
											}

											// Type "0" takes two presses. The first opens the
											// market and switches the dialog to confirm; the
											// second checks the install and reports completion.
											if (item.getAdType().equals("0")) {
												if (dialog.useConfirmButton) {
													// The dialog stays open until the app is actually
													// installed.
													if (!AdListView.this.isPackageInstalled(item.getPackageId())) {
														LPAlert.show(mCtx, getContext().getString(R.string.the_app_is_not_installed), getContext().getString(R.string.after_installing_the_app_press_confirm_button));
														return;
													}

													AdListView.this.completeAd(item.getPackageId(), item.getCampaignId());

													dialog.dismiss();
												} else {
													if (AdListView.this.isPackageInstalled(item.getPackageId())) {
														LPAlert.show(mCtx, getContext().getString(R.string.cannot_join), getContext().getString(R.string.cannot_join_the_app_was_already_installed));
														return;
													}

													// open the market page so the app can be installed
													dialog.switchToConfirmButton();
													dialog.useConfirmButton = true;

													Intent intent = new Intent(Intent.ACTION_VIEW);
													intent.setData(Uri.parse(url));
													((Activity) mCtx).startActivity(intent);
												}
											} else {
												// Other types just open the market once and close
												// the dialog; this listener makes no completion
												// call.
												if (AdListView.this.isPackageInstalled(item.getPackageId())) {
													LPAlert.show(mCtx, getContext().getString(R.string.cannot_join), getContext().getString(R.string.cannot_join_the_app_was_already_installed));
													return;
												}

												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(url));
												((Activity) mCtx).startActivity(intent);

												dialog.dismiss();
											}
										}
									}, new View.OnClickListener() {
										public void onClick(View view) {
											dialog.dismiss();
										}
									});
								} else {
									String title;
									String message;

									// Same code-to-message mapping as completeAd, but here the
									// selection lock is also released.
									switch(result) {
									case 201:
										title = getContext().getString(R.string.cannot_join);
										message = getContext().getString(R.string.the_ad_has_been_expired);
										break;
									case 202:
										title = getContext().getString(R.string.cannot_join);
										message = getContext().getString(R.string.you_have_already_joined_the_ad_before);
										break;
									default:
										title = getContext().getString(R.string.server_or_network_error);
										message = String.format(getContext().getString(R.string.error_code) + ": %d", result);
									}

									LPAlert.show(mCtx, title, message);
									resetSelection();
								}
							}
						};
						
						callAPI_QueryAdJoin(item.getCampaignId(), queryCallback);
					}
				}
			});
			
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Unlocks item clicks: makes the adapter clickable again, clears the in-progress index and
	 * redraws the list.
	 */
	private void resetSelection() {
		adapter.clickable = true;
		adapter.setSelectedIndex(-1);
		adapter.notifyDataSetChanged();
	}

	private void applyStyles() {
		// -100 means no colour was set, which gives white. A background resource, when set, is
		// applied after the colour.
		if (LPStyle.AdList.backgroundColor == -100) {
			setBackgroundColor(0xffffffff);
		} else {
			setBackgroundColor(DataForm.getColor(LPStyle.AdList.backgroundColor));
		}

		if (LPStyle.AdList.background != -100) {
			setBackgroundResource(LPStyle.AdList.background);
		}

		// The header layout resource comes from idTopMenuLayout, which defaults to
		// R.layout.subview_top_menu.
		View headerView = inflate(mCtx.getApplicationContext(), lPLayout.adList.idTopMenuLayout, null);

		// Out-of-range values leave the default tab 0.
		if (LPStyle.AdList.Menu.selectedIndex < 0 || LPStyle.AdList.Menu.selectedIndex > 3) {
		} else {
			selectedMenuIndex = LPStyle.AdList.Menu.selectedIndex;
		}

		if (headerView != null) {
			if (!LPStyle.AdList.Menu.hidden) {
				LPLayout.AdList adList = lPLayout.adList;

				DataForm.setView(headerView, LPStyle.AdList.backgroundColor, LPStyle.AdList.background);
				DataForm.setTextView(mCtx, headerView, adList.idMenu1, LPStyle.AdList.Menu.Tab1.backgroundColor, LPStyle.AdList.Menu.Tab1.background, LPStyle.AdList.Menu.Tab1.textColor, LPStyle.AdList.Menu.Tab1.textSize, LPStyle.AdList.Menu.Tab1.textColorRes);
				DataForm.setTextView(mCtx, headerView, adList.idMenu2, LPStyle.AdList.Menu.Tab2.backgroundColor, LPStyle.AdList.Menu.Tab2.background, LPStyle.AdList.Menu.Tab2.textColor, LPStyle.AdList.Menu.Tab2.textSize, LPStyle.AdList.Menu.Tab2.textColorRes);
				DataForm.setTextView(mCtx, headerView, adList.idMenu3, LPStyle.AdList.Menu.Tab3.backgroundColor, LPStyle.AdList.Menu.Tab3.background, LPStyle.AdList.Menu.Tab3.textColor, LPStyle.AdList.Menu.Tab3.textSize, LPStyle.AdList.Menu.Tab3.textColorRes);

				// the fourth tab is shown only for rewarded ads
				if (rewardYn.equals("Y")) {
					DataForm.setTextView(mCtx, headerView, adList.idMenu4, LPStyle.AdList.Menu.Tab4.backgroundColor, LPStyle.AdList.Menu.Tab4.background, LPStyle.AdList.Menu.Tab4.textColor, LPStyle.AdList.Menu.Tab4.textSize, LPStyle.AdList.Menu.Tab4.textColorRes);
					
					TextView headerMenu4 = DataForm.getTextView(headerView, adList.idMenu4);
					headerMenu4.setVisibility(View.VISIBLE);
				} else {
					TextView headerMenu4 = DataForm.getTextView(headerView, adList.idMenu4);
					headerMenu4.setVisibility(View.GONE);
				}

				// The header is added here, before initAdapter calls setAdapter.
				listView.addHeaderView(ResizeViews.resizeViews(headerView));
			}
		}

		DataForm.setView(mCtx, lPLayout.adList.idList, LPStyle.AdList.backgroundColor, LPStyle.AdList.background);

		// Fills static confirm-button style defaults, only where they are still unset, so values a
		// host sets are kept.
		if (LPStyle.AdDetail.ConfirmButton.background == -100) {
			LPStyle.AdDetail.ConfirmButton.background = R.drawable.button_confirm_group;
		}

		if (LPStyle.AdDetail.ConfirmButton.Image.background == -100) {
			LPStyle.AdDetail.ConfirmButton.Image.background = R.drawable.icon_check_red;
		}

		if (LPStyle.AdDetail.ConfirmButton.Title.textColor == -100) {
			LPStyle.AdDetail.ConfirmButton.Title.textColor = 0xffffff;
		}
	}

	private void initLayoutDefaults() {
		boolean firstTime = false;

		// Because lPLayout is static, the item layout chosen from rewardYn on the first call
		// carries over to later instances even if rewardYn changes.
		if (lPLayout == null) {
			firstTime = true;
			lPLayout = new LPLayout();
		}

		if (firstTime) {
			lPLayout.resolutionW = 1080;
			lPLayout.adList.columnsPerRow = 1;
			lPLayout.adList.layout = R.layout.subview_adlist;
			lPLayout.adList.idTitle = R.id.main_title;
			lPLayout.adList.idTitleBar = R.id.title_bar;
			lPLayout.adList.idList = R.id.down_drawer;
			lPLayout.adList.idBackButton = R.id.btn_back;
			lPLayout.adList.idBackButtonImage = R.id.iv_btn_back;
			lPLayout.adList.idPopupBox = R.id.popup_box;
		}

		if (lPLayout.adList.adItem.layout == -100) {
			if (rewardYn.equals("Y")) {
				lPLayout.adList.adItem.layout = R.layout.activity_list_item;
			} else {
				lPLayout.adList.adItem.layout = R.layout.activity_list_item_noreward;
			}
			lPLayout.adList.adItem.height = 340;
			lPLayout.adList.adItem.idThumbnail = R.id.img_adimg;
			lPLayout.adList.adItem.idAdType = R.id.performance;
			lPLayout.adList.adItem.idTitle = R.id.title;
			lPLayout.adList.adItem.idDesc = R.id.desc;
			lPLayout.adList.adItem.idPoints = R.id.points;
			lPLayout.adList.adItem.idDividerLine = R.id.divider_line;
		}

		if (lPLayout.adList.idTopMenuLayout == -100) {
			lPLayout.adList.idTopMenuLayout = R.layout.subview_top_menu;
		}

		if (lPLayout.adList.idMenu1 == -100) {
			lPLayout.adList.idMenu1 = R.id.btn_order_by_recommend;
			lPLayout.adList.idMenu2 = R.id.btn_order_by_popularity;
			lPLayout.adList.idMenu3 = R.id.btn_order_by_registration;
			lPLayout.adList.idMenu4 = R.id.btn_order_by_reward;
		}

		if (lPLayout.adDetail.layout == -100) {
			lPLayout.adDetail.layout = R.layout.activity_popup_detail;
			lPLayout.adDetail.idThumbnail = R.id.img_big_adimg;
			lPLayout.adDetail.idAdItemLayout = R.id.first_view;
			lPLayout.adDetail.idTitle =  R.id.title;
			lPLayout.adDetail.idDesc =  R.id.desc;
			lPLayout.adDetail.idMoney =  R.id.img_money;
			lPLayout.adDetail.idPoints =  R.id.points;
			lPLayout.adDetail.idGotoButton =  R.id.btn_goto;
			lPLayout.adDetail.idGotoButtonText =  R.id.btn_goto_text;
			lPLayout.adDetail.idActionDesc = R.id.action_desc;
			lPLayout.adDetail.idActionDescText = R.id.action_desc_text;
			lPLayout.adDetail.idCloseButton =  R.id.btn_close;
			lPLayout.adDetail.idGotoButtonImage =  R.id.iv_icon_check;
		}
	}

	/**
	 * Appends one page of items when "result" is the string "0". A null or malformed response is
	 * swallowed by the outer catch, and the footer is still removed.
	 */
	@Override
	protected void onResult(int resultCode, JSONObject jsonObject) {
		try {
			if (jsonObject.getString("result").equals("0")) {
				// total_count and the point key and unit are overwritten by every page.
				adapter.setTotalCount(jsonObject.getInt("total_count"));

				LPLog.v("total_count = " + adapter.getTotalCount());

				adapter.setPointKey(jsonObject.getString("unit_nm"));
				adapter.setPointUnit(jsonObject.getString("unit"));
				JSONArray ja = null;
				try {
					ja = jsonObject.getJSONArray("items");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An empty page still reaches the loadingMore reset below.
				if (ja == null || ja.length() == 0) {

				} else {
					final int count = ja.length();

					for (int i = 0; i < count; i++) {
						try {
							JsonDataCheck data = new JsonDataCheck((JSONObject) ja.get(i));

							DataItem item = new DataItem();
							item.setCampaignId(data.getString("c_id"));
							item.setTitle(data.getString("c_title"));
							item.setDesc(data.getString("c_desc"));
							item.setImageUrl(data.getString("banner"));
							item.setAdType(data.getString("ad_type"));
							item.setAdTypeName(data.getString("ad_type_nm"));
							item.setUserPoint(data.getInt("user_point"));
							item.setOS(data.getString("os"));
							item.setPackageId(data.getString("package"));

							// An item with a bad field is skipped and the loop continues with the
							// next one.
							items.add(item);
						} catch (JSONException e) {
							LPLog.e("size = " + items.size() + ", i = " + i);
							e.printStackTrace();
						}
					}
				}

				adapter.loadingMore = false;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}

		hideProgressFooter();

		// loadingMore is still true only when the result was not "0" or parsing threw before it
		// was reset. Clearing it after 200 ms lets paging try again.
		if (adapter.loadingMore) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					adapter.loadingMore = false;
				}
			}, 200);
		}
	}

	/**
	 * Switching to a different tab empties items and refetches page 1. Clicking the current tab
	 * does nothing unless the list is already empty, in which case page 1 is requested again.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (lPLayout != null) {
			LPLayout.AdList ui = lPLayout.adList;

			int viewId = v.getId();
			if (viewId == ui.idMenu1) {
				if (selectedMenuIndex != 0) {
					selectedMenuIndex = 0;
					// removeAll with the list itself empties it.
					items.removeAll(items);
				}
			} else if (viewId == ui.idMenu2) {
				if (selectedMenuIndex != 1) {
					selectedMenuIndex = 1;
					items.removeAll(items);
				}
			} else if (viewId == ui.idMenu3) {
				if (selectedMenuIndex != 2) {
					selectedMenuIndex = 2;
					items.removeAll(items);
				}
			} else if (viewId == ui.idMenu4) {
				if (selectedMenuIndex != 3) {
					selectedMenuIndex = 3;
					items.removeAll(items);
				}
			}
			if (items.size() == 0) {
				adapter.notifyDataSetChanged();
				callAPI_GetAdList(selectedMenuIndex, 1);

				updateMenuSelection(selectedMenuIndex);
			}
		}
	}

	/**
	 * Cancels any pending request through cancelRequest. Nothing else is released.
	 */
	public void onDestroy() {
		cancelRequest();
	}

	/**
	 * Passes the loaded items' titles and campaign ids as the parallel arrays "title" and "code",
	 * where index i in both refers to the same item.
	 */
	public void setInquiryButton(View inquiryButton) {
		DataForm.setView(inquiryButton, LPStyle.AdList.TitleBar.InquiryImage.backgroundColor, LPStyle.AdList.TitleBar.InquiryImage.background);

		inquiryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new  Intent(mCtx, UserInquiryActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //이전 스택을 다 날린다.
				
				int count = items.size();

				String[] titleList = new String[count];
				String[] idList = new String[count];
				for (int i = 0; i < count; i++) {
					DataItem item = items.get(i);
					titleList[i] = item.getTitle();
					idList[i] = item.getCampaignId();
				}
				
				intent.putExtra("title", titleList);
				intent.putExtra("code", idList);
				
				mCtx.startActivity(intent);
			}
		});
	}
}
