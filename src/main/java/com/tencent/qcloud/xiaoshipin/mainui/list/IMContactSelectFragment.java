/*
 * Runs a contact picker inside the selection activity. It reads an Option from the launching
 * intent and builds a contact adapter over buddy, team or team-member data, with optional robot
 * rows on top. The user taps rows to pick a single contact or to toggle several. In multi mode
 * each tap keeps the list adapter and the avatar strip adapter in step, and arrangeSelected then
 * refreshes both and the confirm button. The chosen ids go back as RESULT_DATA, and when the
 * intent asks for it a prop card is given to the first chosen account and announced with two
 * custom messages.
 */
package com.tencent.qcloud.xiaoshipin.mainui.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.IMContactSelectActivity;
import com.tencent.im.activity.IMShareSelectTeamActivity;
import com.tencent.im.adapter.IMContactSelectAdapter;
import com.tencent.im.adapter.IMContactSelectAvatarAdapter;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.attachment.PropsTipsAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.liv.LetterIndexView;
import com.tencent.im.liv.LivIndex;
import com.tencent.im.model.AbsContactItem;
import com.tencent.im.model.ContactGroupStrategy;
import com.tencent.im.model.ContactItem;
import com.tencent.im.model.ContactItemFilter;
import com.tencent.im.model.IContact;
import com.tencent.im.model.RobotData;
import com.tencent.im.provider.ContactDataProvider;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.query.TextQuery;
import com.tencent.im.util.ContactHelper;
import com.tencent.im.viewholder.ContactsMultiSelectHolder;
import com.tencent.im.viewholder.ContactsSelectHolder;
import com.tencent.im.viewholder.IMLabelHolder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the confirm button is routed through the onClick below; the query callbacks at the end
 * mirror the search box's text watcher.
 */
public class IMContactSelectFragment extends BaseFragment implements SearchView.OnQueryTextListener,
		View.OnClickListener{

	/**
	 * Read from the intent in parseIntentData and then changed at runtime: empty tips are filled
	 * in, showContactSelectArea is forced off for TEAM, and searchVisible follows each load
	 * result.
	 */
	private IMContactSelectActivity.Option option;

	public static final String EXTRA_DATA = "EXTRA_DATA";
	public static final String RESULT_DATA = "RESULT_DATA";
    public static final int REQUEST_CODE_PRESENT_PROP_CARD = 1234;

	private View view;
	private SearchView searchView;
	private IMContactSelectAdapter contactAdapter;
	private IMContactSelectAvatarAdapter contactSelectedAdapter;
	private Button btnSelect;
	private RelativeLayout bottomPanel;
	private ListView listView;
	private EditText et_search;
	private HorizontalScrollView scrollViewSelected;
	private GridView imageSelectedGridView;
	private LivIndex livIndex;
	/**
	 * Set only by onQueryTextChange; a non-empty value makes a multi-select tap clear and collapse
	 * the search view.
	 */
	private String queryText;
	/**
	 * Static, so all instances share it. The four-argument starter sets it before launch and
	 * onDestroy resets it to 0. Value 1 adds a group header, 2 adds a select-all header, and 3
	 * changes the confirm button rule in arrangeSelected.
	 */
	private static int mFrom = 0 ;

	private ImageView imgSelectAll,iv_cancel,iv_voice;
	/**
	 * Member count of option.teamId, filled asynchronously when mFrom is 2; it stays 0 until that
	 * callback succeeds.
	 */
	private int groupCount;
	private RelativeLayout searchViewBelowTitle;

	/**
	 * presentPropCard, propid and prodid come from intent extras and are read only by onSelected.
	 */
	private boolean presentPropCard;
	private String propid;
    private int prodid;

    /**
     * Robot account ids shown as rows of item type 5; filled either from the user's robot list or
     * from option.robotIdList.
     */
    private ArrayList<String> robotIdList = new ArrayList<>();

    /**
     * The context must be an Activity because of the cast below. The Option travels as a
     * Serializable extra under EXTRA_DATA and is read back in parseIntentData.
     */
    public static void startActivityForResult(Context context, IMContactSelectActivity.Option option,int requestCode) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DATA, option);
		intent.setClass(context, IMContactSelectActivity.class);
		((Activity)context).startActivityForResult(intent, requestCode);
	}

	/**
	 * mFrom is written before the launch so the fragment created in the new activity reads this
	 * value in initListView.
	 */
	public static void startActivityForResult(Context context, IMContactSelectActivity.Option option,int requestCode,int from) {
		mFrom = from;
		IMContactSelectFragment.startActivityForResult(context,option,requestCode);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the returned root is used as is. The layout's own header
		// view is hidden.
		view = inflater.inflate(R.layout.im_contacts_select,null);
		View header = view.findViewById(com.ralviro.sdk.R.id.header);
		header.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: parseIntentData must run first because every later step reads option,
		// initAdapter must precede initListView and initContactSelectArea, which bind
		// contactAdapter and contactSelectedAdapter, and loadData comes last.
		parseIntentData();
		initSearchLayout();
		initAdapter();
		initListView();
		initContactSelectArea();
		loadData();
	}

	private void parseIntentData() {
		// The intent must carry an Option under EXTRA_DATA, otherwise the dereference on the next
		// line throws.
		option = (IMContactSelectActivity.Option) getActivity().getIntent().getSerializableExtra(EXTRA_DATA);
		// Default tips are built from the limits; with the default maxSelectNum of 2000 the max
		// tip embeds 2000.
		if (TextUtils.isEmpty(option.maxSelectedTip)) {
			option.maxSelectedTip = "最多选择" + option.maxSelectNum + "人";
		}
		if (TextUtils.isEmpty(option.minSelectedTip)) {
			option.minSelectedTip = "至少选择" + option.minSelectNum + "人";
		}

		presentPropCard = getActivity().getIntent().getBooleanExtra("bundle_key_present_prop_card", false);
		propid = getActivity().getIntent().getStringExtra("bundle_key_prop_id");
        prodid = getActivity().getIntent().getIntExtra("bundle_key_prod_id", 0);

        // Robots are loaded only when visible. addRobots pulls the user's available robots, and
        // otherwise the caller's list is copied into robotIdList.
        if (option.robotsVisible) {
            if (option.addRobots) {
                getUserRobotList();
            } else {
                if (option.robotIdList != null) {
                    robotIdList.clear();
                    for (String robotId :
                            option.robotIdList) {
                        robotIdList.add(robotId);
                    }
                }
            }
        }
	}

	private void initSearchLayout() {
		// Built only when searchViewVisible is set; otherwise et_search, iv_voice and iv_cancel
		// stay null and no text watcher exists.
		if (searchView == null && option.searchViewVisible) {
			searchViewBelowTitle = (RelativeLayout) view.findViewById(R.id.search_layout);
			searchViewBelowTitle.setVisibility(View.VISIBLE);

			et_search = (EditText) view.findViewById(R.id.et_search);
			iv_voice = (ImageView) view.findViewById(R.id.voice_search);
			iv_cancel = (ImageView) view.findViewById(R.id.search_cancel);

			iv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					et_search.setText("");
				}
			});

			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

					// Clearing the text hides the cancel icon and reloads the full list. Any other
					// text hides the voice icon and runs a filtered query instead.
					if (TextUtils.isEmpty(charSequence)) {
						iv_cancel.setVisibility(View.GONE);
						contactAdapter.load(true);
					} else {
						iv_cancel.setVisibility(View.VISIBLE);
						iv_voice.setVisibility(View.GONE);
						contactAdapter.query(charSequence.toString());
					}

				}

				@Override
				public void afterTextChanged(Editable editable) {

				}
			});

		}

	}

	private void initAdapter() {
		// 如果联系人是从某群里面选择，只选择群内成员，显示方式跟BUDDY一样
		ContactDataProvider provider = null;
		// The team-member provider is used only when a teamId is present; TEAM_MEMBER without one
		// falls through to the type-1 provider.
		if (option.type == IMContactSelectActivity.ContactSelectType.TEAM_MEMBER &&
				!TextUtils.isEmpty(option.teamId)) {
			provider = new ContactDataProviderEx(option.teamId,
					3);
		} else if (option.type == IMContactSelectActivity.ContactSelectType.TEAM) {
			// Forcing the selection strip off here works only because initContactSelectArea reads
			// this flag later in onViewCreated.
			option.showContactSelectArea = false;
			provider = new ContactDataProvider(2);
		} else {
			provider = new ContactDataProvider(1);
		}

        contactAdapter = new IMContactSelectAdapter(getActivity(), new ContactsSelectGroupStrategy(), provider) {

            // Records that an unfiltered load returned nothing; once true, later searches keep the
            // search view hidden.
            boolean isEmptyContacts = false;

            @Override
            protected List<AbsContactItem> onNonDataItems() {
                // Returns one ContactItem of item type 5 per robot id, which matches the holder
                // registered for type 5 below. It returns null when robots are hidden or the id
                // list is empty.
                if (option.robotsVisible) {
                    List<AbsContactItem> robotData = new ArrayList<>();
                    if (robotIdList != null && robotIdList.size() > 0) {
                        for (String robotId :
                                robotIdList) {
                            RobotData robot = new RobotData();
                            robot.setAccid(robotId);
                            ContactItem robotItem = new ContactItem(ContactHelper.makeContactFromRobot(robot), 5);
                            robotData.add(robotItem);
                        }
                        return robotData;
                    }
                    return null;
                }
                return null;

            }

            //第一次进来-》加载数据显示搜索栏
            //再次搜索为空-》不显示搜索栏
            //再次搜索有值-》显示搜索栏
			@Override
			protected void onPostLoad(boolean empty, String queryText, boolean all) {

				// Example: if the first load with an empty query comes back empty, isEmptyContacts
				// becomes true and search is hidden for good. If a later query is merely empty,
				// search stays visible only while isEmptyContacts is false.
				if (empty) {
					// 空白界面
					if (TextUtils.isEmpty(queryText)) {
						isEmptyContacts = true;
					}

					updateEmptyView(queryText);
				} else {

					setSearchViewVisible(true);
				}

			}

            private void updateEmptyView(String queryText) {
				if (!isEmptyContacts && !TextUtils.isEmpty(queryText)) {
					setSearchViewVisible(true);
				} else {
					setSearchViewVisible(false);
				}
			}

			private void setSearchViewVisible(boolean visible) {
                // Writes into the shared option, so the visibility survives as state even while
                // searchView is null.
                option.searchVisible = visible;
				if (searchView != null) {
                    searchView.setVisibility(option.searchVisible ? View.VISIBLE : View.GONE);
				}

			}
		};

		// Multi mode uses the checkbox holder for every contact row type; single mode uses the
		// plain holder.
		Class holderClass = null;
		if (option.multi) {
			holderClass = ContactsMultiSelectHolder.class;
		} else {
			holderClass = ContactsSelectHolder.class;
		}
		// Type -1 rows are section labels, and types 1, 2, 3 and 5 share the holder chosen above.
		// A type without a registered holder would have no view to render.
		contactAdapter.addViewHolder(-1,
				IMLabelHolder.class);
		contactAdapter.addViewHolder(1, holderClass);
		contactAdapter.addViewHolder(3, holderClass);
		contactAdapter.addViewHolder(2, holderClass);
		contactAdapter.addViewHolder(5, holderClass);

		// Both filters come from the caller's Option and may be null.
		contactAdapter.setFilter(option.itemFilter);
		contactAdapter.setDisableFilter(option.itemDisableFilter);

		// The adapter also receives the launch mode held in the static mFrom.
		contactAdapter.setFrom(mFrom);

		contactSelectedAdapter = new IMContactSelectAvatarAdapter(getActivity());
	}

    private void getUserRobotList() {
        // The list is cleared first so repeated calls don't duplicate ids. Only accounts that
        // IMMessageManager recognises as robots are kept, and a null robot list leaves the list
        // empty.
        robotIdList.clear();
	    List<RobotData> robotList = null;
        robotList = UserRobotInfo.getInstance().getAvailableRobotList();

        if (robotList == null) {
            return;
        }

        for (int i = 0; i < robotList.size(); i++) {
            RobotData robotData = robotList.get(i);
            String accId = robotData.getAccid();
            if (IMMessageManager.getInstance().isRobot(accId)) {
                robotIdList.add(accId);
            }
        }
    }

	private void initListView() {
		this.listView = (ListView) this.view.findViewById(R.id.contact_list_view);

		// Mode 1 prepends a "groups" header that opens the team picker and finishes this activity,
		// so no result is set from here on that path.
		if (mFrom == 1) {

			View team_message_header = LayoutInflater.from(getActivity()).inflate(R.layout.func_group_message_item,null);
			TextView tv_name = (TextView)team_message_header.findViewById(R.id.tv_func_name);
			ImageView iv_head = (ImageView)team_message_header.findViewById(R.id.img_head);

			tv_name.setText("群组");
			iv_head.setImageDrawable(getResources().getDrawable(R.drawable.team_head_default_image));
			team_message_header.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					Intent intent = new Intent();
					intent.setClass(getActivity(), IMShareSelectTeamActivity.class);
					intent.putExtra("from", 1);
					startActivity(intent);
					getActivity().finish();
				}
			});
			listView.addHeaderView(team_message_header);

		}
		// Mode 2 prepends a select-all header whose checkbox state is derived by comparing the
		// selected count with groupCount.
		if (mFrom == 2) {
			View allSelect_view = LayoutInflater.from(getActivity()).inflate(R.layout.im_contacts_select_all, null);

			imgSelectAll = (ImageView) allSelect_view.findViewById(R.id.imgSelect);
			allSelect_view.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					SensorsDataAutoTrackHelper.trackViewOnClick(view);

					// Toggle: if the selection already covers groupCount members, everything is
					// cancelled in both adapters; otherwise all items are selected and copied into
					// the avatar strip.
					if (contactAdapter.getSelectedItem() != null && contactAdapter.getSelectedItem().size() >= groupCount) {
						imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_unchecked));
						contactAdapter.cancelAllItem();
						contactSelectedAdapter.removeAll();
					} else {
						imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_checked_green));
						contactAdapter.selectAllItems();
						contactSelectedAdapter.addAll(contactAdapter.getSelectedItem());
					}

					arrangeSelected();

				}
			});

			// Fetches the group members only to count them; onError leaves groupCount at 0 and the
			// icon unchanged.
			TIMGroupManagerExt.getInstance().getGroupMembers(option.teamId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
				@Override
				public void onError(int i, String s) {

				}

				@Override
				public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {

					// A null member list leaves both groupCount and the icon untouched.
					if (timGroupMemberInfos != null) {
						groupCount = timGroupMemberInfos.size();
						if (contactAdapter.getSelectedItem() != null && contactAdapter.getSelectedItem().size() >= groupCount) {
							imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_checked_green));

						} else {
							imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_unchecked));
						}
					}

				}
			});

			// Headers are added before setAdapter below, which older platform versions require of
			// ListView.
			listView.addHeaderView(allSelect_view);

		}

		listView.setAdapter(contactAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change, including the start of a drag, hides the keyboard.
				showKeyboard(false);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
			    // Header rows shift list positions. Example: with the select-all header, a tap at
			    // list position 5 maps to adapter item 4.
			    position = position - listView.getHeaderViewsCount();
				AbsContactItem item = contactAdapter.getItem(position);
				if (item == null) {
					return;
				}

				if (option.multi) {

					// Rows marked disabled by itemDisableFilter ignore taps in multi mode.
					if (!contactAdapter.isEnabled(position)) {

						return;
					}
					// 多选
					IContact contact = null;
					// 确定是否选中, 如果已经在选中列表, 则移除, 否则添加
					if (item instanceof ContactItem)
						contact = ((ContactItem) item).getContact();

					// A tap toggles the item: a selected row is cancelled in the list and its
					// contact is removed from the strip; otherwise it is added.
					if (contactAdapter.isSelected(position)) {
						contactAdapter.cancelItem(position);
						// remove
						if (contact != null) {
							contactSelectedAdapter.removeContact(contact);
						}
					} else {
						// add
						if (contactSelectedAdapter.getCount() <= option.maxSelectNum) {
							contactAdapter.selectItem(position);

							if (contact != null) {
								contactSelectedAdapter.addContact(contact);
							}

						} else {
							Toast.makeText(getActivity(),option.maxSelectedTip,Toast.LENGTH_SHORT).show();
						}
						// 搜索后选中一个联系人,收起键盘
						if (!TextUtils.isEmpty(queryText)) {
							if (searchView != null) {
								searchView.setQuery("", true);
								searchView.setIconified(true);
								showKeyboard(false);
							}
						}
					}
					arrangeSelected();
					// In select-all mode the header checkbox is re-derived after each tap using
					// the same rule as its click handler.
					if (mFrom == 2) {
						if (contactAdapter.getSelectedItem() != null && contactAdapter.getSelectedItem().size() >= groupCount) {
							imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_checked_green));
						} else {
							imgSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.nim_contact_checkbox_unchecked));
						}

					}


				} else {
					// Single mode ends at once: one id goes to onSelected, which sets the result
					// and finishes. Rows that are not ContactItem do nothing beyond the refresh.
					if (item instanceof ContactItem) {
						IContact contact = ((ContactItem) item).getContact();
						ArrayList<String> contactIdList = new ArrayList<String>();
						contactIdList.add(contact.getContactId());
						onSelected(contactIdList);
					}
					arrangeSelected();
				}
			}
		});

		final TextView hitLetterView = (TextView) this.view.findViewById(R.id.tv_hit_letter);

		final LetterIndexView letterIndexView = (LetterIndexView) this.view.findViewById(R.id.liv_index);
		// The letters come from a string array resource; the index is built only for non-TEAM
		// lists and hidden for teams.
		letterIndexView.setLetters(getResources().getStringArray(R.array.letter_list2));
		ImageView hitLetterImageView = (ImageView) this.view.findViewById(R.id.img_hit_letter);

		if (option.type != IMContactSelectActivity.ContactSelectType.TEAM) {
			this.livIndex = contactAdapter.createLivIndex(this.listView, letterIndexView, hitLetterView, hitLetterImageView);
			this.livIndex.show();
		} else {
			letterIndexView.setVisibility(View.GONE);
		}
	}

	private void initContactSelectArea() {
		this.btnSelect = (Button) view.findViewById(R.id.btnSelect);
		// Without allowSelectEmpty the button starts disabled, and arrangeSelected enables it once
		// enough contacts are selected.
		if(!option.allowSelectEmpty)
			this.btnSelect.setEnabled(false);
		else
			btnSelect.setEnabled(true);

		this.btnSelect.setOnClickListener(this);


		this.bottomPanel = (RelativeLayout) view.findViewById(R.id.rlCtrl);
		this.scrollViewSelected = (HorizontalScrollView) view.findViewById(R.id.contact_select_area);
		// The bottom panel exists only in multi mode, and showContactSelectArea decides whether
		// the strip and the button appear inside it.
		if (option.multi) {
            this.bottomPanel.setVisibility(View.VISIBLE);
			if (option.showContactSelectArea) {
				this.scrollViewSelected.setVisibility(View.VISIBLE);
				this.btnSelect.setVisibility(View.VISIBLE);
			} else {
			    this.scrollViewSelected.setVisibility(View.GONE);
				this.btnSelect.setVisibility(View.GONE);
			}
		    // The initial label uses count 0; see getOKBtnText for how counts become text.
		    btnSelect.setText(getOKBtnText(0));
        } else {
            bottomPanel.setVisibility(View.GONE);
        }

		this.imageSelectedGridView = (GridView) view.findViewById(R.id.contact_select_area_grid);
		this.imageSelectedGridView.setAdapter(contactSelectedAdapter);
		// Sizes the strip for its current contents, which is zero width before any preselection.
		notifySelectAreaDataSetChanged();

		// Tapping an avatar removes it from the strip and unselects the same contact in the list,
		// keeping both adapters in step.
		this.imageSelectedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long l) {
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
				// Any exception from removal is printed and swallowed, so a bad position leaves
				// the selection as it was.
				try {
					if (contactSelectedAdapter.getItem(position) == null) {
						return;
					}
					IContact contact = contactSelectedAdapter.remove(position);
					if (contact != null) {
						contactAdapter.cancelItem(contact);
					}
					arrangeSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Preselected accounts are marked in the list adapter first; the adapter's selected items
		// are then mirrored into the strip before the data is loaded.
		List<String> alreadySelectedIds = option.alreadySelectedAccounts;
		if (alreadySelectedIds != null && !alreadySelectedIds.isEmpty()) {
			contactAdapter.setAlreadySelectedAccounts(alreadySelectedIds);
			List<ContactItem> alreadySelecteds = contactAdapter.getSelectedItem();
			for (ContactItem item : alreadySelecteds) {
				contactSelectedAdapter.addContact(item.getContact());
			}
			arrangeSelected();
		}
	}

	private void loadData() {
		this.contactAdapter.load(true);
	}


	// 重新整理已选中联系人区域，更新联系人列表
	private void arrangeSelected() {
		// The list is always refreshed; button state, label and strip layout are updated only in
		// multi mode.
		contactAdapter.notifyDataSetChanged();
		if (option.multi) {
			int selectedNum = contactSelectedAdapter.getCount();
			if(!option.allowSelectEmpty) {
				// In mode 3, a strip that holds only the logged-in user's own account keeps the
				// button disabled.
				if(mFrom==3&&contactSelectedAdapter.getSelectedContacts().size()==1&&(contactSelectedAdapter.getSelectedContacts().get(0)).getContactId().equals(UserManager.getInstance().getUserName())){
					btnSelect.setEnabled(false);
				}else {
					// Otherwise the button is enabled only from two strip entries upward. Example:
					// one contact gives false, two give true.
					btnSelect.setEnabled(selectedNum <= 1 ? false : true);
				}
			}
			else
				btnSelect.setEnabled(true);

			btnSelect.setText(getOKBtnText(selectedNum));
			notifySelectAreaDataSetChanged();
		}
	}

	private void notifySelectAreaDataSetChanged() {
		// Each avatar cell is 46dp square. Example: at density 2.0 that is 92px, so three contacts
		// give a grid 276px wide with three columns.
		int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, this
				.getResources().getDisplayMetrics()));
		ViewGroup.LayoutParams lParams = this.imageSelectedGridView.getLayoutParams();
		lParams.width = size * contactSelectedAdapter.getCount();
		lParams.height = size;
		imageSelectedGridView.setLayoutParams(lParams);
		imageSelectedGridView.setNumColumns(contactSelectedAdapter.getCount());
		try {
			final int x = lParams.width;
			final int y = lParams.height;

			// The scroll is posted so it runs after the new width is laid out; scrolling to the
			// full width shows the newest avatar at the end.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					scrollViewSelected.scrollTo(x, y);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		contactSelectedAdapter.notifyDataSetChanged();
	}

	/**
	 * The count is shown minus one, floored at 0. Example: 3 selected with maxSelectNumVisible and
	 * max 2000 gives the ok text followed by "(2/2000)"; 0 selected gives "(0)".
	 */
	private String getOKBtnText(int selectSize) {
		String text = this.getString(R.string.ok);
		if (selectSize < 1) {
			selectSize = 0;
		} else {
		    // 默认把自己减去
			selectSize--;
		}
		StringBuilder contentSB = new StringBuilder(text);
		contentSB.append(" ").append("(").append(selectSize);
		if (option.maxSelectNumVisible) {
			contentSB.append("/").append(option.maxSelectNum);
		}
		contentSB.append(")");
		String content = contentSB.toString();

		return content;
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	    // Only the confirm button is handled; other ids fall through silently.
	    switch (view.getId()) {
		case R.id.btnSelect:
			List<IContact> contacts = contactSelectedAdapter.getSelectedContacts();

			// allowSelectEmpty skips the bounds check entirely; otherwise the count must lie
			// within [minSelectNum, maxSelectNum].
			if (option.allowSelectEmpty  || checkMinMaxSelection(contacts.size())) {
				ArrayList<String> accounts = new ArrayList<String>();
				for (IContact c : contacts) {
					accounts.add(c.getContactId());
				}
				onSelected(accounts);
			}

			break;
		}

	}

	/**
	 * The minimum is checked before the maximum. Each failure shows its tip and returns false, so
	 * at most one toast appears.
	 */
	private boolean checkMinMaxSelection(int selSize) {
		if (option.minSelectNum > selSize) {
			return showMaxMinSelectTip(true);
		}

		if (option.maxSelectNum < selSize) {
			return showMaxMinSelectTip(false);
		}

		return true;
	}

	private boolean showMaxMinSelectTip(boolean min) {
		if (min) {
			Toast.makeText(getActivity(),option.minSelectedTip,Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(),option.maxSelectedTip,Toast.LENGTH_SHORT).show();
		}
		return false;
	}

    /**
     * Sets RESULT_OK (-1) with the account ids and finishes the activity. The prop card request is
     * asynchronous, so its callbacks run after finish. When presentPropCard is set, accounts must
     * be non-empty because its first entry is read.
     */
    public void onSelected(ArrayList<String> accounts) {
        Intent intent = new Intent();

        intent.putStringArrayListExtra(RESULT_DATA,accounts);
        getActivity().setResult(-1,intent);

        if (presentPropCard) {
            final String account = accounts.get(0);
            // The IM account is mapped through getDzhAccount before the card request; the later
            // messages still use the IM account.
            final String dzhAccount = UserInfo.getInstance().getDzhAccount(account);
            PropertyCardManger.getInstance().presentPropCard(prodid, propid, dzhAccount, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                @Override
                public void onSucceed(PropertyCardManger.UseResp object) {
                    ToastMaker.showToast(DzhApplication.getAppInstance(), "道具卡赠送成功");
                    String name = UserInfo.getInstance().getName(account);
                    String sender = HuiXinLoginManager.getInstance().getHuiXinAccount();
                    PropsAttachment attachment = new PropsAttachment();
                    // Both attachments carry prodid as the card id, not propid.
                    attachment.setCardID(prodid + "");
                    Message customMessage = new CustomMessage(CustomMessage.Type.PROPS, attachment);
                    TIMConversation conversation = TIMManager.getInstance().getConversation(
                            TIMConversationType.C2C,
                            account);
                    // Two messages go to the same one-to-one conversation with the recipient: the
                    // props card first, then a tips message of type "2" naming the sender and the
                    // receiver's display name.
                    IMMessageManager.sendMessage(conversation,customMessage.getMessage(),account,null);

                    PropsTipsAttachment tipAttachment = new PropsTipsAttachment();
                    tipAttachment.setCardID(prodid + "");
                    tipAttachment.setType("2");
                    tipAttachment.setSender(sender);
                    tipAttachment.setReceiver(name);
                    IMMessageManager.sendMessage(conversation, new CustomMessage(CustomMessage.Type.PROPS_TIPS, tipAttachment).getMessage(),
                            account, null);
                }

                @Override
                public void onFailed(String error, String data, Object object) {
                    // Failure codes are turned into user text by PropCardUtil before they are
                    // shown.
                    ToastMaker.showToast(DzhApplication.getAppInstance(), PropCardUtil.changeErrorCode(error));
                }
            });
        }


		// Runs whether or not a prop card was requested, and before any card callback arrives.
		getActivity().finish();
	}

	/**
	 * Team-member provider: the type codes go to the superclass, but provide ignores them and
	 * serves every query from the members of teamId.
	 */
	private class ContactDataProviderEx extends ContactDataProvider {

		private boolean loadedTeamMember = false;
		private String teamId;

		public ContactDataProviderEx(String teamId, int... type) {
			super(type);
			this.teamId = teamId;
		}

		@Override
		public List<AbsContactItem> provide(TextQuery query) {
			return TeamMemberDataProvider.provide(query, teamId);
		}
	}

	/**
	 * Section order for the list: "!" at -2 titled for robots, "?" at -1 with an empty title, then
	 * letter sections starting at 0.
	 */
	private static class ContactsSelectGroupStrategy extends ContactGroupStrategy {

		public ContactsSelectGroupStrategy() {
			add("!", -2, "机器人");
			add("?", -1, "");
			addABC(0);
		}
	}


	/**
	 * **************************** 类型定义 ***********************************
	 */

	public enum ContactSelectType {
		BUDDY, TEAM_MEMBER, TEAM
	}

	public static class Option implements Serializable {


		public IMContactSelectActivity.ContactSelectType type = IMContactSelectActivity.ContactSelectType.BUDDY;


		public String teamId = null;

		public String title = "联系人选择器";

		public boolean multi = true;


		/**
		 * Defaults allow 1 to 2000 selections; checkMinMaxSelection enforces them only when
		 * allowSelectEmpty is false.
		 */
		public int minSelectNum = 1;

		public String minSelectedTip = null;


		public int maxSelectNum = 2000;

		public String maxSelectedTip = null;

		public boolean showContactSelectArea = true;

		public ArrayList<String> alreadySelectedAccounts = null;

		public ContactItemFilter itemFilter = null;

		public ContactItemFilter itemDisableFilter = null;

		/**
		 * Overwritten after each load by the adapter's onPostLoad, so an initial value set by the
		 * caller does not last.
		 */
		public boolean searchVisible = true; // 搜索按钮


		public boolean allowSelectEmpty = false;

		public boolean maxSelectNumVisible = false;

		public boolean searchViewVisible = false; //搜索框是否显示

		public boolean robotsVisible = false; //机器人是否显示

		public boolean addRobots = false; //添加机器人

		public List<String> robotIdList = null; //机器人列表Id
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Mirrors the text watcher: the query is stored for the post-selection collapse, empty
		// text reloads everything and other text filters the list.
		queryText = newText;
		if (TextUtils.isEmpty(newText)) {
			contactAdapter.load(true);
		} else {
			contactAdapter.query(newText);
		}

		return true;
	}

	@Override
	public void onDestroy() {

		// Resetting the shared static makes a later launch through the three-argument starter open
		// in the default mode 0.
		mFrom = 0;

		super.onDestroy();
	}
}
