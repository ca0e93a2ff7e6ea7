/*
 * Shows plain text as a series of clickable tokens and reports which Token was tapped. A tokenizer
 * splits the text, each Token is wrapped in a TokenSpan covering exactly its characters, and
 * LinkMovementMethod sends taps to the span's onClick. Color, size and style read from XML are
 * applied only to tokens that carry a TAG_ID attribute. Both the view's listener and the span
 * listener are static, so they are shared by every instance. A span takes the listener when the
 * text is built, so setOnClickListener must come before setPlainText or setPlainTextCustom.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.duckywidget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import app.dictionary.text.TextTokenizer;

import mimosa.english.ieltpractice.listening.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom {@link TextView} supporting clickable {@link TokenSpan}s
 */
public
class ClickableTextView extends AppCompatTextView{

    /**
     * Static and weakly held: one listener serves all instances and does not keep its owner alive.
     */
    private static WeakReference<OnTokenClickListener> listener;
    /**
     * -1 means "not set": updateDrawState then leaves the paint alone. The one-argument
     * constructor keeps these defaults.
     */
    private int textColor = -1;
    private float textSize = -1;
    private String fontStyle = null;

    public static
    class Token {

        /**
         * Flags such as TAG_ID, START_SYMBOL and END_SYMBOL are read from here by the span
         * builders and updateDrawState.
         */
        private Map<String, Object> attributes;
        /** token word */
        private String              token;

        public
        Token(){
            attributes = new HashMap<>();
        }

        public
        Token(String token, int TAG_ID, int POS_ID){
            this.token = token;
            attributes = new HashMap<>();
        }

        public
        void setAttribute(String key, Object value){
            attributes.put(key, value);
        }

        public
        boolean hasAttribute(String key){
            return attributes.containsKey(key);
        }

        public
        String getToken(){
            return token;
        }

        public
        void setToken(String token){
            this.token = token;
        }

        @Override public
        String toString(){
            return "Token{" +
                    "token='" + token + '\'' +
                    ", attributes=" + attributes +
                    '}';
        }
    }

    /**
     * {@link ClickableSpan} Implementation on {@link Token}
     */
    public static
    class TokenSpan extends ClickableSpan{

        /**
         * Static, so setListener on any span replaces the listener for every span in every view.
         */
        private static WeakReference<OnTokenClickListener> listener;
        private int                                        color = -1;
        private float                                      textSize = -1;
        private String                                     fontStyle = null;
        private Token                                      token;

        public
        TokenSpan(Token token){
            this.token = token;
        }

        public
        void setColor(int color){
            this.color = color;
        }

        public
        void setListener(OnTokenClickListener listener){
            TokenSpan.listener = new WeakReference<>(listener);
        }

        public
        void setTextSize(float textSize){
            this.textSize = textSize;
        }

        public
        void setFontStyle(String fontStyle){
            this.fontStyle = fontStyle;
        }

        @Override public
        void onClick(@NonNull View widget){
            // A cleared or null referent silently drops the click.
            if(listener.get() != null) {
                listener.get().onTokenClick(widget, token);
            }
        }

        /**
         * Each -1 or null field leaves the paint's current value. Style strings match
         * case-insensitively, and an unrecognised string keeps the typeface unchanged.
         */
        @Override public
        void updateDrawState(TextPaint ds){
            ds.setUnderlineText(false); // no underline on clickable tokens
            if(color != -1) ds.setColor(color);
            if(textSize != -1) ds.setTextSize(textSize);
            if(fontStyle == null) return;
            if(fontStyle.equalsIgnoreCase("normal")){
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.NORMAL));
            } else if(fontStyle.equalsIgnoreCase("bold")){
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
            } else if(fontStyle.equalsIgnoreCase("italic")){
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.ITALIC));
            } else if(fontStyle.equalsIgnoreCase("bold|italic") || fontStyle.equalsIgnoreCase("italic|bold")){
                ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD_ITALIC));
            }
        }

    }

    public
    ClickableTextView(Context context){
        super(context, null, 0);
    }

    public
    ClickableTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public
    ClickableTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ClickableTextView, defStyle, 0);
        textColor = styledAttrs.getColor(R.styleable.ClickableTextView_itemColor, -1);
        // A missing itemSize falls back to 14, in pixels, since getDimension returns px.
        textSize = styledAttrs.getDimension(R.styleable.ClickableTextView_itemSize, 14);
        fontStyle = styledAttrs.getString(R.styleable.ClickableTextView_itemStyle);
        // The TypedArray must be recycled after reading and must not be used afterwards.
        styledAttrs.recycle();
        // Without LinkMovementMethod, taps never reach ClickableSpan.onClick.
        enableLinkMovement();
    }


    private
    SpannableStringBuilder buildSpannedText(String plainText){
        // Tokens are appended with no separator, so the text is exactly the tokens joined
        // together, and each span covers exactly one token.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        List<Token>            tokens       =
                TextTokenizer.tokenizeSpans(plainText);
        Token                  t;
        TokenSpan              span;
        int                    wordLoc, i;

        for(i = 0; i < tokens.size(); i++){
            t = tokens.get(i);
            span = new TokenSpan(t);
            // Takes the listener held at build time; a null listener gives a span whose clicks are
            // ignored.
            span.setListener(listener != null ? listener.get() : null);
            if(t.hasAttribute("TAG_ID")){
                span.setColor(textColor);
                span.setTextSize(textSize);
                span.setFontStyle(fontStyle);
            }
            wordLoc = ssb.length();
            ssb.append(t.getToken());
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span.
            ssb.setSpan(span, wordLoc, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    private
    SpannableStringBuilder buildSpannedTextWithContext(String plainText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Unlike buildSpannedText, this inserts spaces between tokens and attaches each token's
        // neighbours to it.
        List<Token> tokens = TextTokenizer.tokenize(plainText);

        Token currToken = null;
        Token prevToken = null;
        Token nextToken = null;

        // Spacing example: tokens A (START_SYMBOL), B, C (END_SYMBOL), D give "ABC D". B follows a
        // START_SYMBOL and C is an END_SYMBOL, so neither gets a space.
        for(int i = 0; i < tokens.size(); i++) {
            currToken = tokens.get(i);
            // Add space before the token if it's not the first token
            if (ssb.length() > 0 && !currToken.hasAttribute("END_SYMBOL") && !(prevToken == null || prevToken.hasAttribute("START_SYMBOL")))
                ssb.append(" ");

            // Get previous and next tokens for context
            String prevTokenText = (i == 0) ? "<START>" : prevToken.getToken();

            String nextTokenText;
            if (i < tokens.size() - 1) {
                nextToken = tokens.get(i + 1);
                nextTokenText = (nextToken != null) ? nextToken.getToken() : null;
            } else {
                // The last token gets "<END>" as its forward neighbour.
                nextTokenText = "<END>";
            }

            // Set context information on the current token
            Map<String, Object> context = new HashMap<>();
            context.put("backwardToken", prevTokenText);
            context.put("forwardToken", nextTokenText);
            // Changes the tokenizer's own Token objects and replaces any earlier
            // linguisticContext.
            currToken.setAttribute("linguisticContext", context);

            // Set span for the current token
            int wordLoc = ssb.length();
            ssb.append(currToken.getToken());
            int wordLocEnd = ssb.length();
            TokenSpan span = new TokenSpan(currToken);
            span.setListener(listener != null ? listener.get() : null);
            if (currToken.hasAttribute("TAG_ID")) {
                span.setColor(textColor);
                span.setTextSize(textSize);
                span.setFontStyle(fontStyle);
            }
            ssb.setSpan(span, wordLoc, wordLocEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prevToken = currToken;
        }

        return ssb;
    }

    private
    void enableLinkMovement(){
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public
    void setOnClickListener(OnTokenClickListener listener){
        // Affects only text built after this call, because spans take the listener when the text
        // is built.
        ClickableTextView.listener = new WeakReference<OnTokenClickListener>(listener);
    }

    public
    void setPlainText(String plainText){
        // SPANNABLE keeps the TokenSpans attached so LinkMovementMethod can find them.
        setText(buildSpannedText(plainText), BufferType.SPANNABLE);
    }

    public
    void setPlainTextCustom(String plainText){
        // Same as setPlainText, but each token is spaced and given its neighbouring tokens.
        setText(buildSpannedTextWithContext(plainText), BufferType.SPANNABLE);
    }

    /**
     * Callback invoked when a {@link Token} of this widget is clicked
     */
    public
    interface OnTokenClickListener{

        /**
         * token is the span's own Token, including any linguisticContext attribute added by
         * setPlainTextCustom.
         */
        void onTokenClick(View widget, Token token);
    }
}
