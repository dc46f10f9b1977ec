package app.fretboard;

import a.l.b.l;
import a.l.b.m;
import a.l.b.p;
import a.l.b.z;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import b.d.a.a0;
import b.d.a.n;
import b.d.a.s;
import b.d.a.t;
import b.d.a.v;
import b.d.a.w;
import b.d.a.x;

import com.guitarco.guitarcoscales.R;
import com.squareup.picasso.PicassoProvider;

import java.util.Objects;

/**
 * Builds the dialog that shows the ad image. Tapping the image opens a store listing and the
 * button only closes the dialog. Both handlers call u0(false, false) first.
 */
public class AdDialogFragment extends l {

    @Override
    public Dialog v0(Bundle savedInstanceState) {
        z host = this.t_2;
        // When the fragment has no host, the builder receives null.
        a.b.c.d_2.a_2 builder = new a.b.c.d_2.a_2(host == null ? null : (p) host.b);
        LayoutInflater inflater = i0().getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dialog_ad, null);
        final ImageView ivPreviewImage = dialogView.findViewById(R.id.id_dialog);

        ivPreviewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                u0(false, false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.fretboardpro"));
                // Restricting the intent to one package means that, when that package is absent,
                // startActivity throws ActivityNotFoundException.
                intent.setPackage("com.android.vending");
                m fragment = AdDialogFragment.this;
                z fragmentHost = fragment.t_2;
                // The tap can come after the fragment is detached. The context is only available
                // through the host, so this case throws instead.
                if (fragmentHost == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                Context context = fragmentHost.c;
                Object compatClassInit = a.h.c.a_2.a;
                context.startActivity(intent, null);
            }
        });

        dialogView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                u0(false, false);
            }
        });

        // Lazily creates the shared image loader on first use
        if (t.p == null) {
            synchronized (t.class) {
                // Second check under the class lock, so two threads that both saw null cannot each
                // build an instance.
                if (t.p == null) {
                    Context providerContext = PicassoProvider.b;
                    // Throws when the provider has not yet stored a context.
                    if (providerContext == null) {
                        throw new IllegalStateException("context == null");
                    }
                    Context applicationContext = providerContext.getApplicationContext();
                    s downloader = new s(applicationContext);
                    n cache = new n(applicationContext);
                    v executor = new v();
                    t.f transformer = t.f.a;
                    a0 stats = new a0(cache);
                    b.d.a.i dispatcher = new b.d.a.i(applicationContext, executor, t.o, downloader, cache, stats);
                    t.p = new t(applicationContext, dispatcher, cache, null, transformer, null, stats, null, false, false);
                }
            }
        }
        t picasso = t.p;
        Objects.requireNonNull(picasso);
        x request = new x(picasso, null, R.drawable.ad);
        w.b_2 requestBuilder = request.b_4;
        requestBuilder.e = true;
        requestBuilder.f = 17;
        requestBuilder.a(669, 475);
        // Loads the drawable into the preview image, using the sizing set on the builder above.
        request.a(ivPreviewImage, null);

        builder.a_4.i = dialogView;
        final Dialog dialog = builder.a();
        // A transparent window background lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }
}
