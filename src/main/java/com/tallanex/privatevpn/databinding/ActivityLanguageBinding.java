/*
 * Wraps the view tree inflated from the activity_language layout and exposes its children as
 * final, typed fields, so callers need no findViewById calls of their own. The two inflate methods
 * build the tree and pass it to bind. bind looks up each required child by id, wraps the included
 * app bar in its own binding, and only then calls the private constructor, so a returned binding
 * has every field set. If any required child is absent, bind throws instead of returning a partly
 * filled object, and the root view must be a LinearLayout.
 */
package com.tallanex.privatevpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tallanex.privatevpn.R;

public final class ActivityLanguageBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and handed out only through getRoot; it is the same object
   * that was passed to bind, cast to LinearLayout there.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included app bar, built in bind from the view with id app_bar, not a
   * plain view field.
   */
  @NonNull
  public final AppBarLeftBackBinding appBar;

  @NonNull
  public final LinearLayout chineseLayout;

  @NonNull
  public final TextView chineseTitle;

  @NonNull
  public final LinearLayout englishLayout;

  @NonNull
  public final TextView englishTitle;

  /**
   * The twelve flag images, like the twelve layouts and twelve titles, each come from their own id
   * lookup in bind; none is derived from another, so a new entry needs a field, a constructor
   * parameter and a lookup.
   */
  @NonNull
  public final ImageView flagChinese;

  @NonNull
  public final ImageView flagFrench;

  @NonNull
  public final ImageView flagGerman;

  @NonNull
  public final ImageView flagIndian;

  @NonNull
  public final ImageView flagItalian;

  @NonNull
  public final ImageView flagNetherland;

  @NonNull
  public final ImageView flagPolish;

  @NonNull
  public final ImageView flagRussian;

  @NonNull
  public final ImageView flagSpanish;

  @NonNull
  public final ImageView flagSweden;

  @NonNull
  public final ImageView flagTurkey;

  @NonNull
  public final ImageView flagUk;

  @NonNull
  public final LinearLayout frenchLayout;

  @NonNull
  public final TextView frenchTitle;

  @NonNull
  public final LinearLayout germanLayout;

  @NonNull
  public final TextView germanTitle;

  @NonNull
  public final LinearLayout indianLayout;

  @NonNull
  public final TextView indianTitle;

  @NonNull
  public final LinearLayout italianLayout;

  @NonNull
  public final TextView italianTitle;

  /**
   * A single heading view, and the only TextView here with no matching layout field.
   */
  @NonNull
  public final TextView languageHeader;

  @NonNull
  public final LinearLayout netherlandLayout;

  @NonNull
  public final TextView netherlandTitle;

  @NonNull
  public final LinearLayout polishLayout;

  @NonNull
  public final TextView polishTitle;

  @NonNull
  public final LinearLayout russianLayout;

  @NonNull
  public final TextView russianTitle;

  @NonNull
  public final LinearLayout spanishLayout;

  @NonNull
  public final TextView spanishTitle;

  @NonNull
  public final LinearLayout swedishLayout;

  @NonNull
  public final TextView swedishTitle;

  @NonNull
  public final LinearLayout turkeyLayout;

  @NonNull
  public final TextView turkeyTitle;

  /**
   * Private, so bind is the only way to get an instance, and bind has already checked that each
   * argument is non-null. The parameter order must match the argument order in the new call in
   * bind: many neighbouring parameters share a type, so a swap would still compile but would bind
   * the wrong views.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView, @NonNull AppBarLeftBackBinding appBar,
      @NonNull LinearLayout chineseLayout, @NonNull TextView chineseTitle,
      @NonNull LinearLayout englishLayout, @NonNull TextView englishTitle,
      @NonNull ImageView flagChinese, @NonNull ImageView flagFrench, @NonNull ImageView flagGerman,
      @NonNull ImageView flagIndian, @NonNull ImageView flagItalian,
      @NonNull ImageView flagNetherland, @NonNull ImageView flagPolish, @NonNull ImageView flagRussian,
      @NonNull ImageView flagSpanish, @NonNull ImageView flagSweden, @NonNull ImageView flagTurkey,
      @NonNull ImageView flagUk, @NonNull LinearLayout frenchLayout, @NonNull TextView frenchTitle,
      @NonNull LinearLayout germanLayout, @NonNull TextView germanTitle,
      @NonNull LinearLayout indianLayout, @NonNull TextView indianTitle,
      @NonNull LinearLayout italianLayout, @NonNull TextView italianTitle,
      @NonNull TextView languageHeader, @NonNull LinearLayout netherlandLayout,
      @NonNull TextView netherlandTitle, @NonNull LinearLayout polishLayout,
      @NonNull TextView polishTitle, @NonNull LinearLayout russianLayout,
      @NonNull TextView russianTitle, @NonNull LinearLayout spanishLayout,
      @NonNull TextView spanishTitle, @NonNull LinearLayout swedishLayout,
      @NonNull TextView swedishTitle, @NonNull LinearLayout turkeyLayout,
      @NonNull TextView turkeyTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.chineseLayout = chineseLayout;
    this.chineseTitle = chineseTitle;
    this.englishLayout = englishLayout;
    this.englishTitle = englishTitle;
    this.flagChinese = flagChinese;
    this.flagFrench = flagFrench;
    this.flagGerman = flagGerman;
    this.flagIndian = flagIndian;
    this.flagItalian = flagItalian;
    this.flagNetherland = flagNetherland;
    this.flagPolish = flagPolish;
    this.flagRussian = flagRussian;
    this.flagSpanish = flagSpanish;
    this.flagSweden = flagSweden;
    this.flagTurkey = flagTurkey;
    this.flagUk = flagUk;
    this.frenchLayout = frenchLayout;
    this.frenchTitle = frenchTitle;
    this.germanLayout = germanLayout;
    this.germanTitle = germanTitle;
    this.indianLayout = indianLayout;
    this.indianTitle = indianTitle;
    this.italianLayout = italianLayout;
    this.italianTitle = italianTitle;
    this.languageHeader = languageHeader;
    this.netherlandLayout = netherlandLayout;
    this.netherlandTitle = netherlandTitle;
    this.polishLayout = polishLayout;
    this.polishTitle = polishTitle;
    this.russianLayout = russianLayout;
    this.russianTitle = russianTitle;
    this.spanishLayout = spanishLayout;
    this.spanishTitle = spanishTitle;
    this.swedishLayout = swedishLayout;
    this.swedishTitle = swedishTitle;
    this.turkeyLayout = turkeyLayout;
    this.turkeyTitle = turkeyTitle;
  }

  /**
   * Returns the root passed to bind, with the narrower LinearLayout type that the covariant
   * override of ViewBinding.getRoot allows, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no LayoutParams for the root from the layout's own width
   * and height attributes, and nothing is attached.
   */
  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams that suit the
    // parent while leaving the attach decision to the flag below; the call then returns the
    // layout's own root, not the parent.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    // All child lookups happen in bind, whether or not the root was attached above.
    return bind(root);
  }

  /**
   * Succeeds only when every required id is found below rootView. ViewBindings.findChildViewById
   * searches the children of rootView and their descendants, but not rootView itself.
   */
  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The app bar is checked first, so if it is missing the error names app_bar even when later
      // views are missing too. After it, the ids follow in alphabetical order of their names.
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The found view is wrapped into its own binding right away, before the remaining lookups
      // run.
      AppBarLeftBackBinding binding_appBar = AppBarLeftBackBinding.bind(appBar);

      id = R.id.chinese_layout;
      // The generic lookup returns whatever type the assignment asks for. A view with this id but
      // of another class therefore fails here with ClassCastException, not with the missing-view
      // error.
      LinearLayout chineseLayout = ViewBindings.findChildViewById(rootView, id);
      if (chineseLayout == null) {
        break missingId;
      }

      id = R.id.chinese_title;
      TextView chineseTitle = ViewBindings.findChildViewById(rootView, id);
      if (chineseTitle == null) {
        break missingId;
      }

      id = R.id.english_layout;
      LinearLayout englishLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishLayout == null) {
        break missingId;
      }

      id = R.id.english_title;
      TextView englishTitle = ViewBindings.findChildViewById(rootView, id);
      if (englishTitle == null) {
        break missingId;
      }

      // The flag lookups sit between the English and French entries only because of the
      // alphabetical order; for example, flag_uk is checked before french_layout, so a layout
      // missing both reports flag_uk.
      id = R.id.flag_chinese;
      ImageView flagChinese = ViewBindings.findChildViewById(rootView, id);
      if (flagChinese == null) {
        break missingId;
      }

      id = R.id.flag_french;
      ImageView flagFrench = ViewBindings.findChildViewById(rootView, id);
      if (flagFrench == null) {
        break missingId;
      }

      id = R.id.flag_german;
      ImageView flagGerman = ViewBindings.findChildViewById(rootView, id);
      if (flagGerman == null) {
        break missingId;
      }

      id = R.id.flag_indian;
      ImageView flagIndian = ViewBindings.findChildViewById(rootView, id);
      if (flagIndian == null) {
        break missingId;
      }

      id = R.id.flag_italian;
      ImageView flagItalian = ViewBindings.findChildViewById(rootView, id);
      if (flagItalian == null) {
        break missingId;
      }

      id = R.id.flag_netherland;
      ImageView flagNetherland = ViewBindings.findChildViewById(rootView, id);
      if (flagNetherland == null) {
        break missingId;
      }

      id = R.id.flag_polish;
      ImageView flagPolish = ViewBindings.findChildViewById(rootView, id);
      if (flagPolish == null) {
        break missingId;
      }

      id = R.id.flag_russian;
      ImageView flagRussian = ViewBindings.findChildViewById(rootView, id);
      if (flagRussian == null) {
        break missingId;
      }

      id = R.id.flag_spanish;
      ImageView flagSpanish = ViewBindings.findChildViewById(rootView, id);
      if (flagSpanish == null) {
        break missingId;
      }

      id = R.id.flag_sweden;
      ImageView flagSweden = ViewBindings.findChildViewById(rootView, id);
      if (flagSweden == null) {
        break missingId;
      }

      id = R.id.flag_turkey;
      ImageView flagTurkey = ViewBindings.findChildViewById(rootView, id);
      if (flagTurkey == null) {
        break missingId;
      }

      id = R.id.flag_uk;
      ImageView flagUk = ViewBindings.findChildViewById(rootView, id);
      if (flagUk == null) {
        break missingId;
      }

      id = R.id.french_layout;
      LinearLayout frenchLayout = ViewBindings.findChildViewById(rootView, id);
      if (frenchLayout == null) {
        break missingId;
      }

      id = R.id.french_title;
      TextView frenchTitle = ViewBindings.findChildViewById(rootView, id);
      if (frenchTitle == null) {
        break missingId;
      }

      id = R.id.german_layout;
      LinearLayout germanLayout = ViewBindings.findChildViewById(rootView, id);
      if (germanLayout == null) {
        break missingId;
      }

      id = R.id.german_title;
      TextView germanTitle = ViewBindings.findChildViewById(rootView, id);
      if (germanTitle == null) {
        break missingId;
      }

      id = R.id.indian_layout;
      LinearLayout indianLayout = ViewBindings.findChildViewById(rootView, id);
      if (indianLayout == null) {
        break missingId;
      }

      id = R.id.indian_title;
      TextView indianTitle = ViewBindings.findChildViewById(rootView, id);
      if (indianTitle == null) {
        break missingId;
      }

      id = R.id.italian_layout;
      LinearLayout italianLayout = ViewBindings.findChildViewById(rootView, id);
      if (italianLayout == null) {
        break missingId;
      }

      id = R.id.italian_title;
      TextView italianTitle = ViewBindings.findChildViewById(rootView, id);
      if (italianTitle == null) {
        break missingId;
      }

      // language_header is checked between italian_title and netherland_layout. A layout missing
      // both this view and turkey_title reports only language_header.
      id = R.id.language_header;
      TextView languageHeader = ViewBindings.findChildViewById(rootView, id);
      if (languageHeader == null) {
        break missingId;
      }

      id = R.id.netherland_layout;
      LinearLayout netherlandLayout = ViewBindings.findChildViewById(rootView, id);
      if (netherlandLayout == null) {
        break missingId;
      }

      id = R.id.netherland_title;
      TextView netherlandTitle = ViewBindings.findChildViewById(rootView, id);
      if (netherlandTitle == null) {
        break missingId;
      }

      id = R.id.polish_layout;
      LinearLayout polishLayout = ViewBindings.findChildViewById(rootView, id);
      if (polishLayout == null) {
        break missingId;
      }

      id = R.id.polish_title;
      TextView polishTitle = ViewBindings.findChildViewById(rootView, id);
      if (polishTitle == null) {
        break missingId;
      }

      id = R.id.russian_layout;
      LinearLayout russianLayout = ViewBindings.findChildViewById(rootView, id);
      if (russianLayout == null) {
        break missingId;
      }

      id = R.id.russian_title;
      TextView russianTitle = ViewBindings.findChildViewById(rootView, id);
      if (russianTitle == null) {
        break missingId;
      }

      id = R.id.spanish_layout;
      LinearLayout spanishLayout = ViewBindings.findChildViewById(rootView, id);
      if (spanishLayout == null) {
        break missingId;
      }

      id = R.id.spanish_title;
      TextView spanishTitle = ViewBindings.findChildViewById(rootView, id);
      if (spanishTitle == null) {
        break missingId;
      }

      id = R.id.swedish_layout;
      LinearLayout swedishLayout = ViewBindings.findChildViewById(rootView, id);
      if (swedishLayout == null) {
        break missingId;
      }

      id = R.id.swedish_title;
      TextView swedishTitle = ViewBindings.findChildViewById(rootView, id);
      if (swedishTitle == null) {
        break missingId;
      }

      id = R.id.turkey_layout;
      LinearLayout turkeyLayout = ViewBindings.findChildViewById(rootView, id);
      if (turkeyLayout == null) {
        break missingId;
      }

      // This is the last required lookup: getting past it means all 38 lookups, the app bar
      // included, found a view.
      id = R.id.turkey_title;
      TextView turkeyTitle = ViewBindings.findChildViewById(rootView, id);
      if (turkeyTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root class fails here with
      // ClassCastException after all lookups have passed.
      return new ActivityLanguageBinding((LinearLayout) rootView, binding_appBar, chineseLayout,
          chineseTitle, englishLayout, englishTitle, flagChinese, flagFrench, flagGerman,
          flagIndian, flagItalian, flagNetherland, flagPolish, flagRussian, flagSpanish,
          flagSweden, flagTurkey, flagUk, frenchLayout, frenchTitle, germanLayout, germanTitle,
          indianLayout, indianTitle, italianLayout, italianTitle, languageHeader, netherlandLayout,
          netherlandTitle, polishLayout, polishTitle, russianLayout, russianTitle, spanishLayout,
          spanishTitle, swedishLayout, swedishTitle, turkeyLayout, turkeyTitle);
    }
    // getResourceName returns the full name in package:type/entry form. For example, if flag_uk is
    // the first missing id, this gives "com.tallanex.privatevpn:id/flag_uk". For an id it cannot
    // resolve, it throws Resources.NotFoundException rather than returning null.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a binding with a null required field; the message
    // is the fixed label followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
