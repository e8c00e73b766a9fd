/*
 * Debug screen that lists the colors Palette extracts from every background. onCreate renders each
 * background index to a bitmap and generates its Palette synchronously. It then builds one group
 * per bitmap, holding all found swatches followed by the seven named target swatches, any of which
 * may be null. A single RecyclerView shows three rows per swatch, and onBindViewHolder maps each
 * flat position back to its group, swatch and row type.
 */
package com.cylatra.application.debug;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.choice.BackgroundRepository;
import com.cylatra.application.wallpaper.preview.render.BackgroundRenderer;
import com.cylatra.wallpaper.IdRes;
import com.cylatra.wallpaper.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class PaletteActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.debug_activity_palette);

        int backgroundCount = BackgroundRepository.getCount();
        List<Bitmap> backgrounds = new ArrayList<>();
        // Every bitmap is rendered up front and kept in memory while the palettes are built.
        for(int i = 0; i < backgroundCount; i++) {
            backgrounds.add(BackgroundRenderer.createLayeredImage(i));
        }

        List<List<Palette.Swatch>> swatchGroups = new ArrayList<>();
        for(Bitmap bmp : backgrounds) {
            Palette palette = Palette.from(bmp).generate();
            List<Palette.Swatch> swatches = palette.getSwatches();
            List<Palette.Swatch> extraSwatches = new ArrayList<>();
            extraSwatches.addAll(swatches);
            // The seven target getters return null when no swatch fits. The nulls are kept so that
            // each group ends with exactly seven named slots, which the labels below rely on.
            extraSwatches.add(palette.getDominantSwatch());
            extraSwatches.add(palette.getMutedSwatch());
            extraSwatches.add(palette.getLightMutedSwatch());
            extraSwatches.add(palette.getDarkMutedSwatch());
            extraSwatches.add(palette.getVibrantSwatch());
            extraSwatches.add(palette.getLightVibrantSwatch());
            extraSwatches.add(palette.getDarkVibrantSwatch());
            swatchGroups.add(extraSwatches);
        }

        int swatchTotal = 0;
        for(List<Palette.Swatch> swatchList : swatchGroups) {
            swatchTotal += swatchList.size();
        }
        // A final copy so that the anonymous adapter can capture the total.
        final int total = swatchTotal;

        RecyclerView recyclerView = (RecyclerView)findViewById(IdRes.recycler_palette);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new RecyclerView.Adapter<PaletteViewHolder>() {
            @Override
            public void onBindViewHolder(PaletteViewHolder holder, int i) {
                // Each swatch takes three rows: background, body text and title text colors
                int pos = holder.getAdapterPosition();
                // Example with groups of 10 and 12 swatches: position 35 gives column 2 and
                // swatchPos 11. That is past group 0, so it becomes swatch 1 of group 1, shown as
                // its title text color.
                int column = pos % 3;
                int swatchGroup = 0;
                int swatchPos = pos / 3;
                // Stops within the groups because getItemCount is exactly three rows per counted
                // swatch.
                while(swatchPos >= swatchGroups.get(swatchGroup).size()) {
                    swatchPos -= swatchGroups.get(swatchGroup).size();
                    swatchGroup++;
                }
                Palette.Swatch swatch = swatchGroups.get(swatchGroup).get(swatchPos);
                // A null named target fills its row with a white placeholder.
                if(swatch == null) {
                    holder.labelText.setText("SWATCH DOES NOT EXIST");
                    holder.hexText.setText("########");
                    holder.colorView.setBackgroundColor(Color.WHITE);
                    holder.hexText.setTextColor(Color.BLACK);
                    holder.labelText.setTextColor(Color.BLACK);
                    return;
                }
                String description = null;
                int swatchColor = 0;
                int textColor = 0;
                switch (column) {
                    default:
                        description = "background color #";
                        swatchColor = swatch.getRgb();
                        textColor = swatch.getBodyTextColor();
                        break;
                    case 1:
                        description = "body text color #";
                        swatchColor = swatch.getBodyTextColor();
                        // On text-color rows the roles swap: the text color fills the row and the
                        // swatch's own color is used for the labels.
                        textColor = swatch.getRgb();
                        break;
                    case 2:
                        description = "title text color #";
                        swatchColor = swatch.getTitleTextColor();
                        textColor = swatch.getRgb();
                        break;
                }
                description += swatchPos + " #bkg " + swatchGroup;
                int swatchCount = swatchGroups.get(swatchGroup).size();
                // The named targets were appended last in a fixed order, so counting back from the
                // end labels them. In a group of 12, index 11 is dark vibrant and index 5 is
                // dominant, while 0 to 4 stay unlabeled.
                int pos1 = swatchCount - 1;
                int pos2 = pos1 - 1;
                int pos3 = pos2 - 1;
                int pos4 = pos3 - 1;
                int pos5 = pos4 - 1;
                int pos6 = pos5 - 1;
                int pos7 = pos6 - 1;
                if(swatchPos == pos1) {
                    description = "dark vibrant " + description;
                } else if(swatchPos == pos2) {
                    description = "light vibrant " + description;
                } else if(swatchPos == pos3) {
                    description = "vibrant " + description;
                } else if(swatchPos == pos4) {
                    description = "dark muted " + description;
                } else if(swatchPos == pos5) {
                    description = "light muted " + description;
                } else if(swatchPos == pos6) {
                    description = "muted " + description;
                } else if(swatchPos == pos7) {
                    description = "dominant " + description;
                }
                // Prints all eight hex digits as ARGB, so opaque red reads #FFFF0000.
                String colorHex = String.format("#%08X",
                        0xFFFFFFFF & swatchColor);

                holder.colorView.setBackgroundColor(swatchColor);
                holder.hexText.setText(colorHex);
                holder.hexText.setTextColor(textColor);
                holder.labelText.setText(description);
                holder.labelText.setTextColor(textColor);
            }

            @Override
            public int getItemCount() {
                // total counts every swatch slot, null ones included, and each slot is shown three
                // times.
                return total * 3;
            }

            @Override
            public PaletteViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                return new PaletteViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(
                        LayoutRes.debug_item_palette, parent, false));
            }
        });
    }
}
