/*
 * Describes an object that may appear in a picture: the colors it shows and how many of each. The
 * constructor checks the paired color and count strings. Colors must come from a fixed list for
 * the chosen language, and counts must be integers or the word multiple, which is stored as 100.
 * Several combinations are refused with an exception. A total count of zero marks an object that
 * is absent.
 */
package com.melsabex.brainhacking.classes;

import java.util.ArrayList;
import java.util.List;

public class Object {
    private String mName;
    private List<String> mColors;
    private List<Integer> mCounts;

    // Methods
    public Object(String pName, ArrayList<String> pColors, ArrayList<String> pCounts, boolean isEnglish) throws Exception {
        this.mName = pName;
        this.mColors = pColors;
        this.mCounts = new ArrayList<Integer>();

        // Both lists are read by the same index below, so their sizes must match.
        if (mColors.size() != pCounts.size()) {
            throw new Exception("Elements count of two arrays must be equal");
        }

        // The eleven language-specific names are joined by multiple and transparent, which are
        // accepted in both languages; matching is exact and case-sensitive.
        List<String> colorNames = new ArrayList<String>();
        if (isEnglish) {
            colorNames.add("red");
            colorNames.add("orange");
            colorNames.add("yellow");
            colorNames.add("green");
            colorNames.add("blue");
            colorNames.add("purple");
            colorNames.add("white");
            colorNames.add("black");
            colorNames.add("gray");
            colorNames.add("pink");
            colorNames.add("brown");
        } else {
            colorNames.add("đỏ");
            colorNames.add("cam");
            colorNames.add("vàng");
            colorNames.add("xanh lá");
            colorNames.add("xanh lam");
            colorNames.add("tím");
            colorNames.add("trắng");
            colorNames.add("đen");
            colorNames.add("xám");
            colorNames.add("hồng");
            colorNames.add("nâu");
        }
        colorNames.add("multiple");
        colorNames.add("transparent");

        int count = 0;

        for (int i = 0; i < mColors.size(); ++i) {
            if (!colorNames.contains(mColors.get(i))) {
                throw new Exception("Invalid color name");
            }

            // A count that isn't an integer is accepted only if it is the word multiple, which is
            // stored as 100. For example, counts 2 and multiple give [2, 100] and a sum of 102.
            try {
                mCounts.add(Integer.parseInt(pCounts.get(i)));
                count += Integer.parseInt(pCounts.get(i));
            } catch (Exception e) {
                if (pCounts.get(i).equals("multiple")) {
                    mCounts.add(100);
                    count += 100;
                } else {
                    throw new Exception("Invalid value");
                }
            }
        }

        // A multiple or transparent color must be the object's only color.
        if (mColors.size() > 1 && mColors.contains("multiple")) {
            throw new Exception("With objects that have 'multiple' color value, color count must be one");
        }

        if (mColors.size() > 1 && mColors.contains("transparent")) {
            throw new Exception("With objects that have 'transparent' color value, color count must be one");
        }

        // A positive sum means the object is present. In that case it cannot use the multiple
        // color, no color may have a count of 0, and at most five colors are allowed. With a sum
        // of 0, none of these checks apply.
        if (count > 0 && mColors.contains("multiple")) {
            throw new Exception("With objects exist must haven't 'multiple' color value");
        }
        if (count > 0 && mCounts.contains(0)) {
            throw new Exception("With objects exist must haven't '0' count value");
        }
        if (count > 0 && mColors.size() > 5) {
            throw new Exception("With objects exist only allowed a maximum of 5 color values");
        }
    }

    public String getName() {
        return mName;
    }

    public List<String> getColors() {
        return mColors;
    }

    public List<Integer> getCounts() {
        return mCounts;
    }
}
