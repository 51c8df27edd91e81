/*
 * Builds one random multiple-choice question about an object: whether it is present, what color it
 * is, or how many there are, sometimes narrowed to one color. The wording comes from format
 * strings in resources. English nouns are pluralised with the Evo Inflector, and Vietnamese
 * phrases are built as name, then màu, then color. The right answer is stored separately and also
 * always appears in the shuffled answer list. A total count of 0 takes the absent-object branch.
 * Otherwise the question types are tried in a fixed order, each gated by coin flips and by what
 * the object's counts allow.
 */
package com.melsabex.brainhacking.classes;

import android.content.res.Resources;

import com.melsabex.brainhacking.R;
import org.atteo.evo.inflector.English;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Question {
    private String mContent;
    private List<String> mAnswers;
    private String mRightAnswer;

    public String getContent() {
        return mContent;
    }

    public List<String> getAnswers() {
        return mAnswers;
    }

    public String getRightAnswer() {
        return mRightAnswer;
    }

    // Methods
    public Question(Object pObject, Resources pResources, boolean isEnglish)
    {
        List<String> colors = pObject.getColors();
        List<Integer> counts = pObject.getCounts();
        // total sums every count, including the 100 stored for multiple. countable becomes true,
        // and indexes collects the position of each count that is an exact number.
        int total = 0;
        boolean countable = false;

        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < counts.size(); ++i) {
            total += counts.get(i);
            if (counts.get(i) != 100) {
                countable = true;
                indexes.add(i);
            }
        }

        mAnswers = new ArrayList<String>();
        // Display names of the eleven colors from resources, used for distractors and for colors
        // the object does not have.
        List<String> allColors = new ArrayList<String>();
        allColors.add(pResources.getString(R.string.red));
        allColors.add(pResources.getString(R.string.orange));
        allColors.add(pResources.getString(R.string.yellow));
        allColors.add(pResources.getString(R.string.green));
        allColors.add(pResources.getString(R.string.blue));
        allColors.add(pResources.getString(R.string.purple));
        allColors.add(pResources.getString(R.string.white));
        allColors.add(pResources.getString(R.string.black));
        allColors.add(pResources.getString(R.string.brown));
        allColors.add(pResources.getString(R.string.gray));
        allColors.add(pResources.getString(R.string.pink));

        Random random = new Random();

        // total == 0
        if (total == 0) {
            // random.nextInt(2) returns 0 or 1, so each % 2 == 0 test is a fair coin flip. This
            // branch asks a yes/no question whose answer is always no, because the object is
            // absent.
            if (random.nextInt(2) % 2 ==0) {
                // A transparent object is never named with a color. Otherwise a coin decides
                // between the bare name and the name plus a color.
                if (random.nextInt(2) % 2 == 0 || colors.contains("transparent")) {
                    mContent = String.format(pResources.getString(R.string.yes_no_question), pObject.getName());
                } else {
                    // A multiple-colored object has no single color to name, so a color is drawn
                    // from the full list instead.
                    if (!colors.contains("multiple")) {
                        // English puts the color before the noun; the other branch builds name,
                        // then màu, then color.
                        if (isEnglish) {
                            String textReplaced = colors.get(random.nextInt(colors.size())) + " " + pObject.getName();
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + colors.get(random.nextInt(colors.size()));
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        }
                    } else {
                        if (isEnglish) {
                            String textReplaced = allColors.get(random.nextInt(allColors.size())).toLowerCase() + " " + pObject.getName();
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + allColors.get(random.nextInt(allColors.size())).toLowerCase();
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        }
                    }
                }
                this.mRightAnswer = pResources.getString(R.string.no);
                this.mAnswers.add(pResources.getString(R.string.yes));
                this.mAnswers.add(pResources.getString(R.string.no));
                Collections.shuffle(mAnswers);
            } else {
                // The count version of the same question. The color wording follows the same rules
                // as above, the English noun is pluralised, and the answer is 0 among the fixed
                // options 0 to 3.
                if (random.nextInt(2) % 2 == 0 || colors.contains("transparent")) {
                    if (isEnglish) {
                        mContent = String.format(pResources.getString(R.string.count_question), English.plural(pObject.getName()));
                    } else {
                        mContent = String.format(pResources.getString(R.string.count_question), pObject.getName());
                    }
                } else {
                    if (!colors.contains("multiple")) {
                        if (isEnglish) {
                            String textReplaced = colors.get(random.nextInt(colors.size())) + " " + English.plural(pObject.getName());
                            mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + colors.get(random.nextInt(colors.size()));
                            mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                        }
                    } else {
                        if (isEnglish) {
                            String textReplaced = allColors.get(random.nextInt(allColors.size())).toLowerCase() + " " + English.plural(pObject.getName());
                            mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + allColors.get(random.nextInt(allColors.size())).toLowerCase();
                            mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                        }
                    }
                }
                this.mRightAnswer = "0";
                this.mAnswers.add("0");
                this.mAnswers.add("1");
                this.mAnswers.add("2");
                this.mAnswers.add("3");
                Collections.shuffle(mAnswers);
            }
        } // total == 0
        else {
            // Color question
            if (colors.size() == 1 && !colors.contains("transparent") && (random.nextInt(2) % 2 == 0)) {
                this.mContent = String.format(pResources.getString(R.string.color_question), pObject.getName());
                this.mRightAnswer = colors.get(0).toUpperCase();
                this.mAnswers.add(this.mRightAnswer);
                while (this.mAnswers.size() != 4) {
                    String tmp = allColors.get(random.nextInt(allColors.size()));
                    if (!this.mAnswers.contains(tmp)) {
                        this.mAnswers.add(tmp);
                    }
                }
                Collections.shuffle(mAnswers);
            } else if (!counts.contains(100) && (random.nextInt(2) % 2 == 0)) { // Count total amount question
                if (isEnglish) {
                    this.mContent = String.format(pResources.getString(R.string.count_question), English.plural(pObject.getName()));
                } else {
                    this.mContent = String.format(pResources.getString(R.string.count_question), pObject.getName());
                }
                int tmp = 0;
                for (int i = 0; i < counts.size(); ++i) {
                    tmp += counts.get(i);
                }
                this.mRightAnswer = String.valueOf(tmp);
                // The options are four consecutive values starting 0 to 3 below the answer and
                // floored at 0, so the answer is always among them. For example, a sum of 5 with a
                // draw of 2 gives 3, 4, 5, 6. A sum of 2 with a draw of 3 gives -1, floored to 0,
                // so the options are 0 to 3.
                tmp -= random.nextInt(4);
                if (tmp < 0) tmp = 0;
                while (this.mAnswers.size() < 4) {
                    this.mAnswers.add(String.valueOf(tmp));
                    tmp++;
                }
                Collections.shuffle(mAnswers);
            } else if (countable && !colors.contains("transparent") && (random.nextInt(2) % 2 == 0) ) { // Count question
                int index = indexes.get(random.nextInt(indexes.size()));
                if (isEnglish) {
                    String textReplaced = colors.get(index) + " " + English.plural(pObject.getName());
                    mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                } else {
                    String textReplaced = pObject.getName() + " màu " + colors.get(index);
                    mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                }
                this.mRightAnswer = counts.get(index).toString();
                int tmp = counts.get(index) - random.nextInt(4);
                if (tmp < 0) tmp = 0;
                while (this.mAnswers.size() < 4) {
                    this.mAnswers.add(String.valueOf(tmp));
                    tmp++;
                }
                Collections.shuffle(mAnswers);
            } else if (random.nextInt(2) % 2 != 0 && !colors.contains("transparent")) {
                // Count not-exist object question
                String tmp = allColors.get(random.nextInt(allColors.size())).toLowerCase();
                while (colors.contains(tmp)) {
                    tmp = allColors.get(random.nextInt(allColors.size())).toLowerCase();
                }
                if (isEnglish) {
                    String textReplaced = tmp + " " + English.plural(pObject.getName());
                    mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                } else {
                    String textReplaced = pObject.getName() + " màu " + tmp;
                    mContent = String.format(pResources.getString(R.string.count_question), textReplaced);
                }
                mRightAnswer = "0";
                mAnswers.add("0");
                mAnswers.add("1");
                mAnswers.add("2");
                mAnswers.add("3");
                Collections.shuffle(mAnswers);
            } else { // Exist question
                if ((random.nextInt(2) % 2 == 0) || colors.contains("transparent")) {
                    mContent = String.format(pResources.getString(R.string.yes_no_question), pObject.getName());
                    this.mRightAnswer = pResources.getString(R.string.yes);
                } else {
                    if (random.nextInt(2) % 2 == 0) {
                        if (isEnglish) {
                            String textReplaced = colors.get(random.nextInt(colors.size())) + " " + pObject.getName();
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + colors.get(random.nextInt(colors.size()));
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        }
                        this.mRightAnswer = pResources.getString(R.string.yes);
                    } else {
                        String tmp = allColors.get(random.nextInt(allColors.size())).toLowerCase();
                        while (colors.contains(tmp)) {
                            tmp = allColors.get(random.nextInt(allColors.size())).toLowerCase();
                        }
                        if (isEnglish) {
                            String textReplaced = tmp + " " + pObject.getName();
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        } else {
                            String textReplaced = pObject.getName() + " màu " + tmp;
                            mContent = String.format(pResources.getString(R.string.yes_no_question), textReplaced);
                        }
                        this.mRightAnswer = pResources.getString(R.string.no);
                    }
                }
                // This question type offers only two answers, unlike the four used by the count
                // and color questions.
                mAnswers.add(pResources.getString(R.string.yes));
                mAnswers.add(pResources.getString(R.string.no));
                Collections.shuffle(mAnswers);
            }
        } // total != 0
    }
}
