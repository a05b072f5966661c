/*
 * Holds the parsed suggestions reply: the offers and the user's coin amount, with helpers that
 * make the list non-null and drop offers already recorded as done.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.SdkPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The suggestions that match a request, and the user's coins.
 */
public class SuggestionsListResponse {
  private List<SuggestionItem> suggestions;
  private int userTapCoinAmount;

  /**
   * Must run before filter, which iterates the list.
   */
  public void initSuggestions() {
    if (suggestions == null) {
      suggestions = new ArrayList<SuggestionItem>();
    }
  }

  /**
   * Drops the suggestions already taken.
   */
  public void filter(Context context) {
    // The stored done ids are read as a comma-separated list, so "a,b" removes offers a and b; ids
    // must match exactly.
    List<String> done = Arrays.asList(SdkPreferences.getInstance(context).getDoneSuggestions().split(","));
    for (Iterator<SuggestionItem> it = suggestions.iterator(); it.hasNext(); ) {
      if (done.contains(it.next().getId())) {
        it.remove();
      }
    }
  }

  public List<SuggestionItem> getSuggestions() {
    return suggestions;
  }

  public int getUserTapCoinAmount() {
    return userTapCoinAmount;
  }
}
