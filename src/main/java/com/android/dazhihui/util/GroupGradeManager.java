/*
 * Keeps a per-account table of star values plus one msgStar number in a lazily made singleton, and
 * offers static conversions between grade codes, names, list positions and drawables. Codes are
 * either exact thousands from 1000 to 31000 or 1001 to 1005; getGrade turns exact thousands into
 * value/1000-1 (2000 to 1, 31000 to 30, 1000 to 0) and passes the rest through, and
 * getStarPosition and getStartResource take that converted value. getSelfLimit chains these for
 * the logged-in account to index the configured daily message limits.
 */
package com.android.dazhihui.util;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.tencent.YixinConfigManager;
import com.tencent.im.bean.YixinConfigVo;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 功  能：网络群星级管理
 *
 */
public class GroupGradeManager {
	
	/**
	 * Keyed by account id; addStar overwrites any earlier value for the same id.
	 */
	HashMap<String, Integer> gradeMap = new HashMap<String, Integer>();
	private int msgStar;
	private static GroupGradeManager manager;

	GroupGradeManager() {}
	/**
	 * Created on the first call, with no synchronization.
	 */
	public static GroupGradeManager getInstanse() {
		if (manager == null) {
			manager = new GroupGradeManager();
		}
		return manager;
	}

	public void addStar(String accid, Integer star) {
		gradeMap.put(accid, star);
	}

	/**
	 * Returns null for an unknown account, whereas getStarInt returns 0.
	 */
	public Integer getStar(String accid) {
		return gradeMap.get(accid);
	}
	public int getStarInt(String accid) {
		Integer i =  gradeMap.get(accid);
		if (i == null) {
			return 0;
		}
		return i.intValue();
	}

	public boolean containsAccid(String accid) {
		return gradeMap.containsKey(accid);
	}
	
	public int getMsgStar() {
		return msgStar;
	}

	public void setMsgStar(int msgStar) {
		this.msgStar = msgStar;
	}

	/**
	 * Example: 3000 becomes 2 and maps to star_2; 1003 passes through to star_1003.
	 */
	public static int getGradeResource(int grade) {
		return getStartResource(getGrade(grade));
	}
	
	// 整千的值换算为 值/1000-1
	private static int getGrade(int grade) {
		// Zero is also a multiple of 1000, so 0 becomes -1, which getStartResource and
		// getStarPosition both treat as their default.
		if(grade % 1000 == 0){
			return (grade / 1000) - 1;
		}
		return grade ;
	}
	
	/**
	 * 获取当前用户每日消息数量上限
	 * @return
	 */
	public static int getSelfLimit() {;
		try {
			// An account with no stored value reads as 0, becomes -1 and gives position 0; a
			// stored 4000 becomes 3 and gives position 8.
			int s = getStarPosition(getGrade(getInstanse().getStarInt(HuiXinLoginManager.getInstance().getHuiXinAccount())));
			List<Integer> limit = null;
			YixinConfigVo  vo = YixinConfigManager.getInstace().getConfigVo();
			if (vo != null) {
				limit = vo.getDailyMessageLimit();
			}
			// A list too short for the position, or a null element, throws; the catch then returns
			// 10, while a missing config or empty list returns 0.
			if (limit != null && limit.size() > 0) {
				return limit.get(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 10;
		}
		return 0;
	}

	/**
	 * Takes raw codes rather than converted grades; any value not listed yields the same name as
	 * 1000.
	 */
	public static String getGradeName(int grade) {
		String name = "0级";
		switch (grade) {
		case 1005:
			name = "5级";
			break;
		case 1004:
			name = "4级";
			break;
		case 1003:
			name = "3级";
			break;
		case 1002:
			name = "2级";
			break;
		case 1001:
			name = "1级";
			break;
		case 1000:
			name = "0级";
			break;
		case 5000:
			name = "4星";
			break;
		case 2000:
			name = "1星";
			break;
		case 3000:
			name = "2星";
			break;
		case 4000:
			name = "3星";
			break;
		case 6000:
			name = "5星";
			break;
		case 11000:
			name = "月亮";
			break;
		case 21000:
			name = "太阳";
			break;
		case 31000:
			name = "皇冠";
			break;
		}
		return name;
	}

	/**
	 * Floors to the largest listed code not above the input: 4500 gives 4000, 1999 gives 1005, and
	 * anything below 1001, negatives included, gives 1000.
	 */
	public static int getNormalizedStar(int starsNum) {
		if (starsNum >= 31000) {
			return 31000;
		} else if (starsNum >= 21000) {
			return 21000;
		} else if (starsNum >= 11000) {
			return 11000;
		} else if (starsNum >= 6000) {
			return 6000;
		} else if (starsNum >= 5000) {
			return 5000;
		} else if (starsNum >= 4000) {
			return 4000;
		} else if (starsNum >= 3000) {
			return 3000;
		} else if (starsNum >= 2000) {
			return 2000;
		} else {
			if (starsNum >= 1005) {
				return 1005;
			} else if (starsNum >= 1004) {
				return 1004;
			} else if (starsNum >= 1003) {
				return 1003;
			} else if (starsNum >= 1002) {
				return 1002;
			} else if (starsNum >= 1001) {
				return 1001;
			}else{
				return 1000;
			}
		}
	}

	/**
	 * Expects the value after getGrade; positions run 0 to 13, 5 through 9 share 10, and unlisted
	 * values such as 15 or -1 give 0.
	 */
	public static int getStarPosition(int normalizedStar) {
		switch (normalizedStar) {
		case 0:
			return 0;
		case 1000 :
			return 0;
		case 1001:
			return 1;
		case 1002:
			return 2;
		case 1003:
			return 3;
		case 1004:
			return 4;
		case 1005:
			return 5;
		case 1:
			return 6;
		case 2 :
			return 7;
		case 3 :
			return 8;
		case 4 :
			return 9;
		case 5 :
		case 6 :
		case 7 :
		case 8 :
		case 9 :
			return 10;
		case 10 :
			return 11;
		case 20 :
			return 12;
		case 30:
			return 13;
		default:
			return 0;
		}
	}

	/**
	 * Values 5 to 9, 10 to 19, 20 to 29 and 30 to 999 share one drawable each; 0, 1000 and
	 * anything else unmatched, such as negatives or values above 1005, keep star_0.
	 */
	public static int getStartResource(int star) {
		int id = R.drawable.star_0 ;
		if (star == 0) {
			id = R.drawable.star_0;
		}else if (star == 1000) {
			id = R.drawable.star_0;
		} else if (star == 1001) {
			id = R.drawable.star_1001;
		} else if (star == 1002) {
			id = R.drawable.star_1002;
		} else if (star == 1003) {
			id = R.drawable.star_1003;
		} else if (star == 1004) {
			id = R.drawable.star_1004;
		} else if (star == 1005) {
			id = R.drawable.star_1005;
		}
		else if (star == 1) {
			id = R.drawable.star_1;
		} else if (star == 2) {
			id = R.drawable.star_2;
		} else if (star == 3) {
			id = R.drawable.star_3;
		} else if (star == 4) {
			id = R.drawable.star_4;
		} else if (star >= 5 && star < 10) {
			id = R.drawable.star_5;
		} else if (star >= 10 && star < 20) {
			id = R.drawable.star_10;
		} else if (star >= 20 && star < 30) {
			id = R.drawable.star_20;
		} else if (star >= 30 && star < 1000) {
			id = R.drawable.star_30;
		}
		return id;

	}
}
