/*
 * Shows a brand list with a logo, name and country on each row, and a letter header on the first
 * row of each letter. The constructor sorts the list in place by search name and builds an
 * AlphabetIndexer over that order. getView asks updateSectionHeader whether the row starts a
 * section, then fills the row through bindBrandInfo. getSectionIndexer exposes the same indexer to
 * a fast scroller.
 */
package com.wi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wi.carlogos.R;

import java.text.Normalizer;
import java.util.Collections;
import java.util.List;

public class BrandListAdapter extends ArrayAdapter<Brand> {
    private final Context context;
    private boolean sectionsHidden = false;
    private AlphabetIndexer sectionIndexer = null;

    public BrandListAdapter(Context context, List<Brand> brandList) {
        super(context, R.layout.carbrand_list_item_content, brandList);
        this.context = context;

        // Sorting after super still reorders the adapter's items, since ArrayAdapter keeps this
        // same list. The indexer is built after the sort because it records where each letter
        // first appears in the current order.
        Collections.sort(brandList, new BrandNameComparator());
        AlphabetIndexer indexer = new AlphabetIndexer(brandList);
        setSectionIndexer(indexer);
    }

    public AlphabetIndexer getSectionIndexer() {
        return sectionIndexer;
    }

    public TextView findSectionTextView(View target) {
        return target.findViewById(R.id.sectionTextView);
    }

    public void bindBrandInfo(View base, Brand brand, int position) {

        View infoRowContainer = base.findViewById(R.id.infoRowContainer);

        TextView text = infoRowContainer.findViewById(R.id.tv_car_brand);
        TextView country = infoRowContainer.findViewById(R.id.tv_country);
        ImageView logoView = infoRowContainer.findViewById(R.id.iv_logo);

        // The logo asset name is the brand name with hyphens and spaces removed and one accented
        // letter replaced by "e", then lowercased and given a .jpg extension, so "Aston Martin"
        // loads images/astonmartin.jpg.
        String brandName = brand.getName().replace("-", "").replace(" ", "").replace("\u00eb", "e");

        brandName = brandName.toLowerCase();

        brandName = brandName + ".jpg"; // Logo file name is the normalized brand name with a .jpg extension

        Picasso.with(context).load("file:///android_asset/images/" + brandName).into(logoView);


        String txt = brand.getName();

        // Special case
        if(txt.equalsIgnoreCase("Skoda")) {
            txt = Normalizer.normalize("\u0160koda", Normalizer.Form.NFC);
        }

        text.setText(txt);
        country.setText(brand.getCountry());
    }

    public void setSectionsHidden(boolean sectionsHidden) {
        this.sectionsHidden = sectionsHidden;
    }

    public void setSectionIndexer(AlphabetIndexer indexer) {
        this.sectionIndexer = indexer;
    }

    public void updateSectionHeader(View target, Brand brand, int position) {
        TextView sectionView = findSectionTextView(target);

        // Only the first row of each letter is a section position, so only that row shows a
        // header. Every other row is set to GONE so that a recycled view does not keep an old
        // header.
        if (!sectionsHidden && (sectionIndexer.containsPosition(position))) {
            String name = brand.getSearchName();

            sectionView.setText(sectionIndexer.getSectionLetter(name));
            sectionView.setVisibility(View.VISIBLE);
        } else {
            sectionView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout root;
        Brand brand = getItem(position);

        if (convertView == null) {
            root = new LinearLayout(getContext());

            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // A recycled convertView is later cast back to LinearLayout; the cast holds because
            // each new row is built here as a LinearLayout wrapping the inflated item layout.
            vi.inflate(R.layout.carbrand_list_item_content, root, true);
        } else {
            root = (LinearLayout) convertView;
        }

        updateSectionHeader(root, brand, position);
        bindBrandInfo(root, brand, position);
        return root;
    }
}
