/*
 * Builds word-by-word HTML for one ayah, or quiz script for the same words. WordInfoLoader
 * supplies the shared data: infoWords holds every word's information in order, and
 * startIndexOfAyah gives the position in infoWords where each ayah's words begin. Both builders
 * split the Arabic text on spaces and merge certain adjacent word pairs. They then skip mark
 * tokens and pair each remaining word with the next WordInformation. loadText must run first so
 * the context is set and the loader data exists.
 */
package com.brimetia.DailyQuran;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

public class WordInformationContainer {
    /**
     * Set only by loadText and read by loadTextFile, which passes it to the loader.
     */
    private static Context m_Context = null;

    // loading word information
    public static void loadText(Context context) {
        m_Context = context;
        loadTextFile();
    }

    /**
     * The global ayah index is the ayah count of all earlier surahs plus ayahIndex, and the ayah's
     * words are the half-open range from its start index up to the next ayah's start. Example: 7
     * earlier ayahs and ayahIndex 2 give index 9; if starts are 30 and 34, words 30 to 33 are
     * returned. startIndexOfAyah therefore needs one entry past the last ayah.
     */
    private static List<WordInformation> getInfoOfWords(Ayah ayah) {
        int indexOfFirstAyah = SurahInformationContainer.totalAyahsUpto(ayah.suraIndex);
        int indexOfSelectedAyah = indexOfFirstAyah + ayah.ayahIndex;
        int indxOfFirstWord = WordInfoLoader.startIndexOfAyah.get(indexOfSelectedAyah);
        int indxOfFirstWordOfNextAyah = WordInfoLoader.startIndexOfAyah.get(indexOfSelectedAyah + 1);

        List<WordInformation> wordsOfAyah = new ArrayList<WordInformation>();

        for (int i = indxOfFirstWord; i < indxOfFirstWordOfNextAyah; ++i) {
            wordsOfAyah.add(WordInfoLoader.infoWords.get(i));
        }

        return wordsOfAyah;
    }

    private static void loadTextFile() {
        Log.i("call", "called load quranText");
        // Once the flag is set, later calls return without loading again.
        if (!WordInfoLoader.isInfoLoaded) {
            WordInfoLoader loader = new WordInfoLoader();
            loader.load(m_Context);
        }
    }

    /**
     * j advances only for kept entries, so the result is the input minus position ele. Example:
     * ["a","b","c"] with ele 1 gives ["a","c"]. Empty input throws on the negative array size, and
     * ele outside the range throws on the last copy.
     */
    public static String[] removeElement(String[] input, int ele) {
        String[] resultArray = new String[input.length - 1];
        for (int i = 0, j = 0; i < input.length; i++) {
            if (i != ele) {
                resultArray[j++] = input[i];
            }
        }
        return resultArray;
    }

    /**
     * ASCII characters pass through, and every other character is written by the Formatter into
     * the same builder as a backslash, u and four lowercase hex digits. The contains checks below
     * match that exact lowercase form.
     */
    public static String escapeUnicode(String input) {
        StringBuilder b = new StringBuilder(input.length());
        Formatter f = new Formatter(b);
        for (char c : input.toCharArray()) {
            if (c < 128) {
                b.append(c);
            } else {
                f.format("\\u%04x", (int) c);
            }
        }
        return b.toString();
    }
    public static String getWordInfoText(Ayah ayah, String arabicAyahText) {
        String[] arabicAyahTextWords = arabicAyahText.split(" ");
        if (ayah.ayahIndex == 1 && arabicAyahTextWords.length > 1) {
            System.out.println("0:" + escapeUnicode(arabicAyahTextWords[0]));
            System.out.println("1:" + escapeUnicode(arabicAyahTextWords[1]));
            System.out.println("Joining " + arabicAyahTextWords[0] + arabicAyahTextWords[1]);
        }
        // if word contains \u064a\u064e\u0627 followed by word "\u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627" then
        // Join them
        for (int k = 0; k < arabicAyahTextWords.length - 1; k++) {
            // Both tokens are compared in escaped form, so each pattern is written as escape text.
            // After a merge the array is one shorter, and the loop bound is read again. Because k
            // then advances, the merged word is not compared again.
            if ((escapeUnicode(arabicAyahTextWords[k]).contains("\\u064a\\u064e\\u0627")) &&
                (escapeUnicode(arabicAyahTextWords[k+1]).contains("\\u0623\\u064e\\u064a\\u0651\\u064f\\u0647\\u064e\\u0627"))) {
                arabicAyahTextWords[k] += arabicAyahTextWords[k + 1];
                System.out.println("len:" + arabicAyahTextWords.length);
                arabicAyahTextWords = removeElement(arabicAyahTextWords, k + 1);
                System.out.println("len:" + arabicAyahTextWords.length);
                System.out.println("Joining Ya");
            }

        }

        List<WordInformation> wordsOfAyah = getInfoOfWords(ayah);
        String text = "<div class='words' ><table style='width:100%' border='1px solid black'>\n\n";
        int  wordIndexToDisplay = 0;
        int wordInfoIndexToDisplay = 0;
        // Walk the arabic words; wordInfoIndexToDisplay follows the word information
        // in wordsOfAyah, which does not count the skipped marks
        int k;
        while (wordIndexToDisplay < arabicAyahTextWords.length) {
            // The token's first character alone decides; the ranges are decimal code points 1552
            // to 1557 and 1750 to 1773.
            k = arabicAyahTextWords[wordIndexToDisplay].charAt(0);
            if ((k >= 1552 && k <= 1557) || (k >= 1750 && k <= 1773)) {
                // Quranic annotation (waqf) mark. skip it.
                wordIndexToDisplay++;
                text += "\n--[waqf]--\n\n";
                continue;
            }
            // For each word add that much information
            String id = String.format("%d_%d_", ayah.suraIndex + 1, ayah.ayahIndex + 1);
            // When the text has more words than info entries, a placeholder line replaces the row,
            // but both counters still advance.
            if (wordInfoIndexToDisplay < wordsOfAyah.size()) {
                text += "<tr><td class='wmeanings' id='"+id +(wordInfoIndexToDisplay+1) +"'>"+ wordsOfAyah.get(wordInfoIndexToDisplay).meaning +
                        "</td><td class='arabic' >" + arabicAyahTextWords[wordIndexToDisplay]+"</td></tr>";
            }else {
                text += "\n(missing word meaning)";
            }

            text += "\n\n";
            wordInfoIndexToDisplay++;
            wordIndexToDisplay++;

        }
        text += "\n</table></div>\n";
        return text;
    }

    public static String getWordInfoTextQuiz(Ayah ayah, String arabicAyahText) {
        Quiz quiz = new Quiz();
        quiz.QuizInit();
        String[] arabicAyahTextWords = arabicAyahText.split(" ");

        // if word contains \u064a\u064e\u0627 followed by word "\u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627" then
        // Join them
        for (int k = 0; k < arabicAyahTextWords.length - 1; k++) {
            // Same merging of adjacent tokens as in getWordInfoText, so both outputs line up with
            // the same word information.
            if ((escapeUnicode(arabicAyahTextWords[k]).contains("\\u064a\\u064e\\u0627")) &&
                (escapeUnicode(arabicAyahTextWords[k+1]).contains("\\u0623\\u064e\\u064a\\u0651\\u064f\\u0647\\u064e\\u0627"))) {
                arabicAyahTextWords[k] += arabicAyahTextWords[k + 1];
                System.out.println("len:" + arabicAyahTextWords.length);
                arabicAyahTextWords = removeElement(arabicAyahTextWords, k + 1);
                System.out.println("len:" + arabicAyahTextWords.length);
                System.out.println("Joining Ya");
            }

        }

        List<WordInformation> wordsOfAyah = getInfoOfWords(ayah);
        String text = "<div class='words' ><table style='width:100%'>\n\n";
        int  wordIndexToDisplay = 0;
        int wordInfoIndexToDisplay = 0;
        // Walk the arabic words; wordInfoIndexToDisplay follows the word information
        // in wordsOfAyah, which does not count the skipped marks
        int k;
        while (wordIndexToDisplay < arabicAyahTextWords.length) {
            k = arabicAyahTextWords[wordIndexToDisplay].charAt(0);
            if ((k >= 1552 && k <= 1557) || (k >= 1750 && k <= 1773)) {
                // Quranic annotation (waqf) mark. skip it.
                wordIndexToDisplay++;
                text += "\n--[waqf]--\n\n";
                continue;
            }
            // For each word add that much information
            if (wordInfoIndexToDisplay < wordsOfAyah.size()) {
                // Each word with information becomes a question carrying its Arabic text, its
                // meaning and its zero-based position among the non-mark words.
                quiz.addQuestion(arabicAyahTextWords[wordIndexToDisplay], wordsOfAyah.get(wordInfoIndexToDisplay).meaning, wordInfoIndexToDisplay );

                text += "<tr><td>"+ wordsOfAyah.get(wordInfoIndexToDisplay).meaning +
                        "</td><td class='arabic'>" + arabicAyahTextWords[wordIndexToDisplay]+"</td></tr>";
            }else {
                text += "\n(missing word meaning)";
            }

            text += "\n\n";
            wordInfoIndexToDisplay++;
            wordIndexToDisplay++;

        }
        text += "\n</table></div>\n";
        return quiz.getJS();
    }
    // Implementing Fisher Yates Shuffle
    private static int[ ] ShuffleArray(int length ){

        // Starts from the identity order 0 to length-1. Lengths 0 and 1 come back unchanged
        // because the swap loop does not run.
        int[] array = new int[length];
        Random random = new Random();

        for (int i = 0; i < length; i++) {
            array[i] = i;
        }
        for (int i = length - 1; i > 0; i--)
        {
            // The bound i + 1 lets index equal i, so an element may stay in place. This inclusive
            // range is what gives every permutation the same chance.
            int index = random.nextInt(i + 1);
            // Simple swap
            int a = array[index];
            array[index] = array[i];
            array[i] = a;
        }
        return array;
    }

}
