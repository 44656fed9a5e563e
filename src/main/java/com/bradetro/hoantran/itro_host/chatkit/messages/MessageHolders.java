/*
 * Picks and builds the row holder for each list item and fills it when bound. getViewType turns an
 * item into an int: 130 for a date header, 131 for text, 132 for an image, or the absolute value
 * of a registered custom type, made negative when the message is outgoing. getHolder maps that int
 * back to a HolderConfig, inflates its layout and creates the holder by reflection. bind then
 * gives message holders the image loader before their onBind runs. The registration list and the
 * single content checker are shared by these steps, so types must be registered before the adapter
 * asks for view types.
 */
package com.bradetro.hoantran.itro_host.chatkit.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.hoantran.itro_host.R;
import com.bradetro.hoantran.itro_host.chatkit.commons.ImageLoader;
import com.bradetro.hoantran.itro_host.chatkit.commons.ViewHolder;
import com.bradetro.hoantran.itro_host.chatkit.commons.models.MessageContentType;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Which row holder and layout shows which message. Text and image messages have default holders;
 * other kinds are registered with registerContentType and picked by a ContentChecker. A message is
 * outgoing when its user id equals the adapter's sender id.
 */
public class MessageHolders {
    /**
     * Positive values are incoming rows; the same value negated is the outgoing row of that kind.
     */
    static final int VIEW_TYPE_DATE_HEADER = 130;
    static final int VIEW_TYPE_TEXT_MESSAGE = 131;
    static final int VIEW_TYPE_IMAGE_MESSAGE = 132;

    private final HolderConfig dateHeaderConfig =
            new HolderConfig(DefaultDateHeaderViewHolder.class, R.layout.item_date_header, null);
    private final HolderConfig incomingTextConfig =
            new HolderConfig(IncomingTextMessageViewHolder.class, R.layout.item_incoming_text_message, null);
    private final HolderConfig outcomingTextConfig =
            new HolderConfig(OutcomingTextMessageViewHolder.class, R.layout.item_outcoming_text_message, null);
    private final HolderConfig incomingImageConfig =
            new HolderConfig(IncomingImageMessageViewHolder.class, R.layout.item_incoming_image_message, null);
    private final HolderConfig outcomingImageConfig =
            new HolderConfig(OutcomingImageMessageViewHolder.class, R.layout.item_outcoming_image_message, null);

    private final List<ContentTypeConfig> customContentTypes = new ArrayList<>();
    private ContentChecker contentChecker;

    public MessageHolders registerContentType(
            byte type,
            Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
            Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout,
            ContentChecker contentChecker) {
        return registerContentType(type, incomingHolder, null, incomingLayout,
                outcomingHolder, null, outcomingLayout, contentChecker);
    }

    /**
     * As above, with an object handed to each holder's constructor (e.g. click listeners).
     */
    public MessageHolders registerContentType(
            byte type,
            Class<? extends BaseMessageViewHolder> incomingHolder, Object incomingPayload, int incomingLayout,
            Class<? extends BaseMessageViewHolder> outcomingHolder, Object outcomingPayload, int outcomingLayout,
            ContentChecker contentChecker) {
        if (type == 0) {
            throw new IllegalArgumentException("content type must be greater or less than '0'!");
        }
        customContentTypes.add(new ContentTypeConfig(type,
                new HolderConfig(incomingHolder, incomingLayout, incomingPayload),
                new HolderConfig(outcomingHolder, outcomingLayout, outcomingPayload)));
        // Only one checker is kept: each registration replaces it, so the checker passed last is
        // asked about every registered type.
        this.contentChecker = contentChecker;
        return this;
    }

    /*
     * Used by the adapter.
     */

    ViewHolder getHolder(ViewGroup parent, int viewType) {
        // A custom byte type has an absolute value of at most 128, so it can never match the 130
        // to 132 cases and always reaches the default branch.
        switch (viewType) {
            case VIEW_TYPE_DATE_HEADER:
                return getHolder(parent, dateHeaderConfig);
            case VIEW_TYPE_TEXT_MESSAGE:
                return getHolder(parent, incomingTextConfig);
            case -VIEW_TYPE_TEXT_MESSAGE:
                return getHolder(parent, outcomingTextConfig);
            case VIEW_TYPE_IMAGE_MESSAGE:
                return getHolder(parent, incomingImageConfig);
            case -VIEW_TYPE_IMAGE_MESSAGE:
                return getHolder(parent, outcomingImageConfig);
            default:
                for (ContentTypeConfig config : customContentTypes) {
                    // Sign is ignored for matching and used only to choose the side; for example,
                    // type 5 from an outgoing message arrives as -5, matches, and takes
                    // outcomingConfig.
                    if (Math.abs(config.type) == Math.abs(viewType)) {
                        return getHolder(parent, viewType > 0 ? config.incomingConfig : config.outcomingConfig);
                    }
                }
        }
        // Reached for an unknown value, including a custom type that is no longer in the list.
        throw new IllegalStateException("Wrong message view type: " + viewType);
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, Object item, ImageLoader imageLoader) {
        // Holders read imageLoader inside onBind, so it is set first; it is set on every bind
        // because rows are recycled.
        if (holder instanceof BaseMessageViewHolder) {
            ((BaseMessageViewHolder) holder).imageLoader = imageLoader;
        }
        holder.onBind(item);
    }

    @SuppressWarnings("unchecked")
    int getViewType(Object item, String senderId) {
        // Anything that is not a message is treated as a date header, which is what the adapter
        // puts between messages.
        if (!(item instanceof MyIMessage)) {
            return VIEW_TYPE_DATE_HEADER;
        }
        MyIMessage message = (MyIMessage) item;
        // A missing user or user id counts as incoming.
        boolean isOutcoming = message.getUser() != null && message.getUser().getId() != null
                && message.getUser().getId().equals(senderId);
        int viewType = VIEW_TYPE_TEXT_MESSAGE;
        boolean found = false;
        // Custom types are tried in registration order and the first one the checker accepts wins;
        // a message that is not a MessageContentType skips them entirely.
        if (item instanceof MessageContentType && contentChecker != null) {
            for (ContentTypeConfig config : customContentTypes) {
                if (contentChecker.hasContentFor(message, config.type)) {
                    viewType = Math.abs(config.type);
                    found = true;
                    break;
                }
            }
        }
        // A message with an image interface but a null URL stays a text row.
        if (!found && item instanceof MessageContentType.Image
                && ((MessageContentType.Image) item).getImageUrl() != null) {
            viewType = VIEW_TYPE_IMAGE_MESSAGE;
        }
        // For example, an outgoing image message yields -132.
        return isOutcoming ? -viewType : viewType;
    }

    private ViewHolder getHolder(ViewGroup parent, HolderConfig config) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(config.layout, parent, false);
        try {
            Constructor<? extends ViewHolder> constructor;
            try {
                // getDeclaredConstructor needs exactly (View, Object); a holder whose second
                // parameter has another type falls through to the single-View constructor.
                constructor = config.holder.getDeclaredConstructor(View.class, Object.class);
                // Allows constructors that are not public, such as ones on nested or private
                // holder classes.
                constructor.setAccessible(true);
                return constructor.newInstance(view, config.payload);
            } catch (NoSuchMethodException e) {
                // The date header holder only has this form, so it never receives a payload.
                constructor = config.holder.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(view);
            }
        } catch (Exception e) {
            // Any reflective failure, such as no usable constructor or an exception inside it, is
            // reported with the holder class name.
            throw new IllegalStateException("Cannot create " + config.holder.getName(), e);
        }
    }

    /**
     * Decides whether a message has content of a registered type.
     */
    public interface ContentChecker<MESSAGE extends MyIMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    private static class HolderConfig {
        final Class<? extends ViewHolder> holder;
        final int layout;
        final Object payload;

        HolderConfig(Class<? extends ViewHolder> holder, int layout, Object payload) {
            this.holder = holder;
            this.layout = layout;
            this.payload = payload;
        }
    }

    private static class ContentTypeConfig {
        final byte type;
        final HolderConfig incomingConfig;
        final HolderConfig outcomingConfig;

        ContentTypeConfig(byte type, HolderConfig incomingConfig, HolderConfig outcomingConfig) {
            this.type = type;
            this.incomingConfig = incomingConfig;
            this.outcomingConfig = outcomingConfig;
        }
    }

    /*
     * Holders.
     */

    /**
     * Base of every message row: the payload given at registration and the image loader.
     */
    public abstract static class BaseMessageViewHolder<MESSAGE extends MyIMessage> extends ViewHolder<MESSAGE> {
        /**
         * The object given at registration; the default holder configs pass null.
         */
        protected Object payload;
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }
    }

    /**
     * Incoming row: the sending time (messageTime) and the author's avatar (messageUserAvatar),
     * when the layout has them.
     */
    public abstract static class BaseIncomingMessageViewHolder<MESSAGE extends MyIMessage>
            extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;
        protected ImageView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            // findViewById returns null when the layout lacks the id, so each use below is
            // null-checked.
            time = itemView.findViewById(R.id.messageTime);
            userAvatar = itemView.findViewById(R.id.messageUserAvatar);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) {
                time.setText(formatTime(message.getCreatedAt()));
            }
            if (userAvatar != null) {
                String avatar = message.getUser() == null ? null : message.getUser().getAvatar();
                boolean hasAvatar = avatar != null && !avatar.isEmpty() && imageLoader != null;
                // Visibility is set on every bind so a recycled row does not keep an earlier
                // author's avatar.
                userAvatar.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);
                if (hasAvatar) {
                    // The avatar load gets a null payload, unlike the image content, which gets
                    // the holder's payload.
                    imageLoader.loadImage(userAvatar, avatar, null);
                }
            }
        }
    }

    /**
     * Outgoing row: the sending time (messageTime), when the layout has it.
     */
    public abstract static class BaseOutcomingMessageViewHolder<MESSAGE extends MyIMessage>
            extends BaseMessageViewHolder<MESSAGE> {
        protected TextView time;

        public BaseOutcomingMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            time = itemView.findViewById(R.id.messageTime);
        }

        @Override
        public void onBind(MESSAGE message) {
            if (time != null) {
                time.setText(formatTime(message.getCreatedAt()));
            }
        }
    }

    public static class IncomingTextMessageViewHolder<MESSAGE extends MyIMessage>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            // The base fills the time and avatar; the text is set after that.
            super.onBind(message);
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends MyIMessage>
            extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (text != null) {
                text.setText(message.getText());
            }
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseIncomingMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) {
                // The registration payload goes to the loader with the URL; for the default image
                // rows it is null.
                imageLoader.loadImage(image, message.getImageUrl(), payload);
            }
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image>
            extends BaseOutcomingMessageViewHolder<MESSAGE> {
        protected ImageView image;

        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            image = itemView.findViewById(R.id.image);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (image != null && imageLoader != null) {
                imageLoader.loadImage(image, message.getImageUrl(), payload);
            }
        }
    }

    /**
     * The day separator between messages of different days.
     */
    public static class DefaultDateHeaderViewHolder extends ViewHolder<Date> {
        protected TextView text;

        public DefaultDateHeaderViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(Date date) {
            if (text != null) {
                // A new formatter per bind, in the device locale; for example, a date of the fifth
                // of March gives "05/03" followed by the year.
                text.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date));
            }
        }
    }

    private static String formatTime(Date date) {
        // A null date shows an empty time; otherwise hours on a 24-hour clock, for example
        // "14:05".
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }
}
