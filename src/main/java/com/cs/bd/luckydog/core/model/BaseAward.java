/*
 * Holds award behaviour shared by subclasses and built on their getType and getContent: a validity
 * check, and a choice of icon by type and currency symbol. Only the coin and token types are
 * handled; any other type is invalid and has no drawable.
 */
package com.cs.bd.luckydog.core.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.helper.CardDrawableHelper;
import com.cs.bd.luckydog.core.helper.CardDrawableHelper.DrawableOptions;

public abstract class BaseAward extends CurrencyBean implements Prize {

    /**
     * Example: type 4 with content "20" is valid; type 4 with null or empty content is not, and
     * neither is type 3.
     */
    public final boolean isValid() {
        return (getType() == Award.TYPE_COIN || getType() == Award.TYPE_TOKEN)
                && !TextUtils.isEmpty(getContent());
    }

    @Override
    public final Drawable getDrawable(Context context) throws UnsupportedOperationException {

        if (getType() == Award.TYPE_COIN) {
            // Any symbol other than "$", null included, gets a generated drawable that shows that
            // symbol's text; "$" uses the bundled coin image.
            if (!"$".equals(mCurrencySymbol)) {
                DrawableOptions options = new DrawableOptions(mCurrencySymbol);
                options.textSize = 17;
                options.width = 29;
                options.height = 31.66f;
                options.colors = new String[]{"#efac1c", "#fffc89", "#efac1c"};

                return CardDrawableHelper.createDrawable(context, options);
            } else {

                return context.getResources().getDrawable(R.drawable.img_coin);

            }
        } else if (getType() == Award.TYPE_TOKEN) {
            return context.getResources().getDrawable(R.drawable.img_token);
        } else {
            throw new UnsupportedOperationException("Unsupported val type: " + getType());
        }
    }
}
