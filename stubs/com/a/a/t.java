// Stand-in for the code's name of the Picasso image loader: hands each call on to the real Picasso
// (com.squareup.picasso:picasso). t.a(Context) is Picasso.with, a(int) and a(String) are load; on the
// request, a(int) is placeholder and a(ImageView) is into.
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class t {

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public Request a(int resourceId) {
        return new Request(picasso.load(resourceId));
    }

    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    public static class Request {

        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        public void a(ImageView target) {
            creator.into(target);
        }
    }
}
