/*
 * Keeps one in-memory list of BaseData entries, each pairing an EditorInfo with text typed into
 * it, and offers earlier input back for a field. saveData appends to the list, and saveToFile and
 * getFromFile move the whole list through Utils under "opt_data". getData and getDataFromEditor
 * read it. getFromFile empties the current list before swapping in the loaded one, so a list taken
 * earlier from getDatas ends up empty and detached.
 */
package com.ixteria.scence;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.ixteria.bean.BaseData;
import com.ixteria.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储候选数据的地方
 *
 */
public class DataMap {
    private static DataMap _instance = null;
    private List<BaseData> list;

    private DataMap() {
        list = new ArrayList<BaseData>();
    }

    public static DataMap getInstance() {
        if (_instance == null) {
            synchronized (DataMap.class) {
                _instance = new DataMap();
            }
        }
        return _instance;
    }


    public void saveData(EditorInfo info, String content) {

        if (!TextUtils.isEmpty(content) && info != null) {
            BaseData baseData = new BaseData(info, content);
            if (list.size() > 0) {
                for (BaseData data : list) {
                    if (baseData.equals(data)) {
                        // An entry counts as a repeat only when BaseData.equals matches and the
                        // text is the same. An equal entry with other text is still added, so one
                        // field can hold several inputs.
                        if (content.equals(data.inputStr)) {
                            return;
                        }
                    }
                }
            }
            list.add(baseData);
        }

    }

    public void saveToFile(Context context) {
        Utils.setObject(context, "opt_data", list);
    }

    public void getFromFile(Context context) {
        Object object = Utils.getObject(context, "opt_data");
        if (object instanceof List) {
            try {
                List<BaseData> tmplist = (List<BaseData>) object;
                list.clear();
                list = tmplist;
            } catch (Exception ex) {
            }
        }
    }

    public String[] getDataFromEditor(EditorInfo info) {

        List<String> tmplist = new ArrayList<String>();

        if (list.size() > 0) {

            for (BaseData data : list) {
                BaseData tmp = new BaseData(info, "");
                if (data.equals(tmp))
                    tmplist.add(data.inputStr);
            }
        }
        if (tmplist.size() > 0) {
            return tmplist.toArray(new String[tmplist.size()]);
        } else {
            // Returns null, not an empty array, when nothing matches.
            return null;
        }
    }

    /**
     * 根据editorinfo获取可供选择的输入内容，无完全匹配时取权重最大的三条
     */
    public List<BaseData> getData(EditorInfo info) {

        if (info == null)
            return null;
        List<BaseData> tmplist = new ArrayList<BaseData>();
        // The three slots hold the highest weights seen so far, in descending order. They start at
        // 0 and the comparisons are strict, so entries weighing 0 or less are never picked, and on
        // a tie the earlier entry stays ahead. Example with weights A=5, B=3, C=5, D=7: the slots
        // become (A), then (A,B), then (A,C,B), then (D,A,C).
        int weight1 = 0;
        int weight2 = 0;
        int weight3 = 0;
        BaseData data1, data2, data3;
        data1 = data2 = data3 = null;

        if (list.size() > 0) {

            for (BaseData data : list) {

                BaseData tmp = new BaseData(info, "");


                int curWeight = figureWeightFromEditorInfo(info, data);

                if (weight1 < curWeight) {
                    weight3 = weight2;
                    weight2 = weight1;
                    weight1 = curWeight;
                    data3 = data2;
                    data2 = data1;
                    data1 = data;
                } else if (weight2 < curWeight) {
                    weight3 = weight2;
                    weight2 = curWeight;
                    data3 = data2;
                    data2 = data;
                } else if (weight3 < curWeight) {
                    weight3 = curWeight;
                    data3 = data;
                }
                // Exact matches are gathered alongside the ranking. The ranked entries are
                // returned only when none matched.
                if (data.equals(tmp))
                    tmplist.add(data);
            }

        }
        if (tmplist.size() <= 0) {
            if (data1 != null)
                tmplist.add(data1);
            if (data2 != null)
                tmplist.add(data2);
            if (data3 != null)
                tmplist.add(data3);
        }
        return tmplist;
    }

    public List<BaseData> getDatas() {
        return list;
    }

    public void delete(BaseData data) {

        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                // Uses the same two-part test that saveData uses for repeats, and removes only the
                // first hit.
                if (list.get(i).equals(data)
                        && TextUtils.equals(list.get(i).inputStr, data.inputStr)) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    public int figureWeightFromEditorInfo(EditorInfo info, BaseData data) {
        int result = 0;
        // Returns zero for any missing side; otherwise returns the stored info's own similarity
        // score against the current one.
        if (info == null || data == null || data.info == null) {
            return 0;
        }
        result = data.info.getSimilarity(info);
        return result;
    }


}
