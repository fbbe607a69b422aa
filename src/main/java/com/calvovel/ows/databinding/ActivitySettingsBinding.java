/*
 * Binds the settings screen layout. inflate builds the tree from activity_settings, checks
 * fourteen child ids in a fixed order, and passes ten of them to the constructor with the
 * ConstraintLayout root. The arrow image, new-version mark, about-app tag and setting panel are
 * verified but not kept. Field names do not always match id names, so the id constants in inflate,
 * not the field names, decide what each field refers to. Any missing view stops inflate with a
 * NullPointerException naming its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivitySettingsBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   /**
    * A ConstraintLayout Group, a helper that toggles the visibility of the views it references
    * together rather than a drawn view.
    */
   public final Group aboutAppNewVersionGroup;

   /**
    * Kept as a plain View because its lookup is not cast; only generic View methods are available
    * without a cast.
    */
   public final View aboutAppPanel;

   public final TextView aboutAppVersionText;

   public final TextView aboutCompanyText;

   public final TextView currentVersionText;

   public final TextView languageSettingText;

   public final TextView legalDeclareText;

   public final ImageView otherProductsImage;

   public final MaterialToolbar toolbar;

   public final TextView userManualText;

   /**
    * Takes ten views in the order inflate passes them. Most are TextView, so a misordered call can
    * compile and still bind the wrong view to a field.
    */
   public ActivitySettingsBinding(ConstraintLayout rootView,
       Group aboutAppNewVersionGroup, View aboutAppPanel,
       TextView aboutAppVersionText, TextView aboutCompanyText,
       TextView currentVersionText, TextView languageSettingText,
       TextView legalDeclareText, ImageView otherProductsImage,
       MaterialToolbar toolbar, TextView userManualText) {
      this.rootView = rootView;
      this.aboutAppNewVersionGroup = aboutAppNewVersionGroup;
      this.aboutAppPanel = aboutAppPanel;
      this.aboutAppVersionText = aboutAppVersionText;
      this.aboutCompanyText = aboutCompanyText;
      this.currentVersionText = currentVersionText;
      this.languageSettingText = languageSettingText;
      this.legalDeclareText = legalDeclareText;
      this.otherProductsImage = otherProductsImage;
      this.toolbar = toolbar;
      this.userManualText = userManualText;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivitySettingsBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      // Attach is false so the returned view is the layout root. With attachToParent true the
      // parent is added to by hand and must not be null.
      View root = inflater.inflate(R.layout.activity_settings, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      // A break here carries id to the throw. If only the setting panel were missing, every lookup
      // from about_app_arrow through other_products would have passed and id would equal
      // R.id.setting_panel.
      missingId: {
         id = R.id.about_app_arrow;
         ImageView aboutAppArrow = (ImageView) ViewBindings.findChildViewById(root, id);
         if (aboutAppArrow == null) {
            break missingId;
         }

         id = R.id.about_app_new_version_group;
         // Cast to Group, so the view with this id must be a ConstraintLayout Group, or the cast
         // fails before the null check is reached.
         Group aboutAppNewVersionGroup = (Group) ViewBindings.findChildViewById(root, id);
         if (aboutAppNewVersionGroup == null) {
            break missingId;
         }

         id = R.id.about_app_new_version_mark;
         TextView aboutAppNewVersionMark = (TextView) ViewBindings.findChildViewById(root, id);
         if (aboutAppNewVersionMark == null) {
            break missingId;
         }

         id = R.id.about_app_panel;
         View aboutAppPanel = ViewBindings.findChildViewById(root, id);
         if (aboutAppPanel == null) {
            break missingId;
         }

         id = R.id.about_app_tag;
         TextView aboutAppTag = (TextView) ViewBindings.findChildViewById(root, id);
         if (aboutAppTag == null) {
            break missingId;
         }

         id = R.id.about_app_version;
         TextView aboutAppVersionText = (TextView) ViewBindings.findChildViewById(root, id);
         if (aboutAppVersionText == null) {
            break missingId;
         }

         // The field name differs from the id name, so the layout is searched by about_calvovel, not
         // by the field name.
         id = R.id.about_calvovel;
         TextView aboutCompanyText = (TextView) ViewBindings.findChildViewById(root, id);
         if (aboutCompanyText == null) {
            break missingId;
         }

         id = R.id.current_version;
         TextView currentVersionText = (TextView) ViewBindings.findChildViewById(root, id);
         if (currentVersionText == null) {
            break missingId;
         }

         id = R.id.language_setting;
         TextView languageSettingText = (TextView) ViewBindings.findChildViewById(root, id);
         if (languageSettingText == null) {
            break missingId;
         }

         id = R.id.legal_declare;
         TextView legalDeclareText = (TextView) ViewBindings.findChildViewById(root, id);
         if (legalDeclareText == null) {
            break missingId;
         }

         id = R.id.other_products;
         ImageView otherProductsImage = (ImageView) ViewBindings.findChildViewById(root, id);
         if (otherProductsImage == null) {
            break missingId;
         }

         id = R.id.setting_panel;
         // Presence check only; the panel is not exposed on the binding.
         View settingPanel = ViewBindings.findChildViewById(root, id);
         if (settingPanel == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         id = R.id.user_manual;
         TextView userManualText = (TextView) ViewBindings.findChildViewById(root, id);
         if (userManualText == null) {
            break missingId;
         }

         // Reached only when all fourteen lookups passed.
         return new ActivitySettingsBinding((ConstraintLayout) root, aboutAppNewVersionGroup,
             aboutAppPanel, aboutAppVersionText, aboutCompanyText, currentVersionText,
             languageSettingText, legalDeclareText, otherProductsImage, toolbar, userManualText);
      }
      // Converts the failing id to its package:type/entry name, so the message names the layout
      // id, for example ending in id/user_manual.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
