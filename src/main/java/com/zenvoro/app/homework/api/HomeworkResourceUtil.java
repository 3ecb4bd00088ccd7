/*
 * Maps integer subject and tab ids to ARGB card colours and drawable resource ids through fixed
 * arrays and a switch. The class keeps no state.
 */
package com.zenvoro.app.homework.api;

import com.zenvoro.app.R;

/**
 *  作业相关资源转换
 */
public class HomeworkResourceUtil {

    /**
     * Colours repeat every nine subjects: subjectId 1 gives index 0 and subjectId 10 gives
     * (10-1)%9 = 0 again. subjectId must be at least 1, because Java's % keeps the sign, so 0
     * gives index -1 and the array lookup throws.
     */
    public static int getCardColor(int subjectId){
        int[] colors = {0xFFFC7271,0xFFFF9643,0xFFFEC428,0xFF5FCCF9,0xFFC27ED3,0xFF39C9B9,0xFF5D98FC,0xFFFF926E,0xFF79C56E};
        return colors[(subjectId-1)%colors.length];
    }

    public static int getSubjectIcon(int subjectId) {
        int[] subjectIdIcon = new int[]{R.drawable.ic_chinese0,
                R.drawable.ic_math0,
                R.drawable.ic_english0,
                R.drawable.ic_physics0,
                R.drawable.ic_chemistry0,
                R.drawable.ic_biology0,
                R.drawable.ic_politics0,
                R.drawable.ic_history0,
                R.drawable.ic_geography0};
        // Unlike getCardColor, nothing is subtracted first: subjectId 1 gives index 1, ic_math0,
        // and subjectId 9 wraps to index 0, ic_chinese0.
        int index = subjectId % (subjectIdIcon.length);
        return subjectIdIcon[index];
    }

    public static int getTabIcon(int index) {

        // Index 6 and every index not listed, including 0, get the statistics tab icon.
        int res = R.drawable.tab_workbook_statistics;
        switch (index) {
            case 1:
                res = R.drawable.tab_unfinished;
                break;
            case 2:
                res = R.drawable.tab_workbook_unconfirmed;
                break;
            case 3:
                res = R.drawable.tab_workbook_be_dismissed;
                break;
            case 4:
                res = R.drawable.tab_workbook_readover;
                break;
            case 5:
                res = R.drawable.tab_workbook_read_over;
                break;
            case 6:
                res = R.drawable.tab_workbook_statistics;
                break;
            case 7:
                res = R.drawable.tab_workbook_expired;
                break;
            case 8:
                res = R.drawable.tab_workbook_till;
                break;
        }
        return res;
    }

}
