package app.fretboard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.guitarco.guitarcoscales.R;
import com.squareup.picasso.Picasso;

/**
 * Builds the dialog that shows the ad image. Tapping the image opens a store listing and the
 * button only closes the dialog. Both handlers call dismiss() first.
 */
public class AdDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the fragment has no host, the builder receives null.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dialog_ad, null);
        final ImageView ivPreviewImage = dialogView.findViewById(R.id.id_dialog);

        ivPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.fretboardpro"));
                // Restricting the intent to one package means that, when that package is absent,
                // startActivity throws ActivityNotFoundException; the listing then opens in a browser.
                intent.setPackage("com.android.vending");
                // The tap can come after the fragment is detached. The context is only available
                // through the host, so startActivity throws IllegalStateException instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(intent.setPackage(null));
                }
            }
        });

        dialogView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Lazily creates the shared image loader on first use. Throws when Picasso's provider has
        // not yet stored a context.
        Picasso.get().load(R.drawable.ad)
                .centerCrop(Gravity.CENTER)
                .resize(669, 475)
                // Loads the drawable into the preview image, using the sizing set above.
                .into(ivPreviewImage);

        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }
}
