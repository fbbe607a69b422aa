/*
 * Glide decoder for animated images that takes a ByteBuffer source when kind is 0 and an
 * InputStream for any other kind. handles accepts only animated WebP, or animated AVIF on API 31
 * and up, as the header parsers report. decode hands the source to Glide's own
 * AnimatedImageDecoder, using its buffer or stream decoder to match. Both methods read the pair
 * the same way, taking the header parser list first and the ArrayPool second.
 */
package zentatia;

import android.os.Build;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import kotlin.Pair;

public final class AnimatedImageDecoder implements ResourceDecoder {
	public final int kind;
	/**
	 * The first element must be a List of ImageHeaderParser and the second an ArrayPool, or the
	 * casts in handles and decode fail.
	 */
	public final Pair parsers;

	public AnimatedImageDecoder(Pair picture, int kind) {
		this.kind = kind;
		this.parsers = picture;
	}

	@Override
	public final boolean handles(Object source, Options options) throws IOException {
		boolean isAnimatedImage = true;
		// Stays 1 unless the stream's type is rejected, so format != 0 means the image is handled.
		int format = 1;
		switch (this.kind) {
			case 0: {
				ByteBuffer buffer = (ByteBuffer) source;
				List headerParsers = (List) this.parsers.getFirst();
				ImageHeaderParser.ImageType type;
				// A null buffer counts as UNKNOWN, so handles returns false for it.
				if (buffer == null) {
					type = ImageHeaderParser.ImageType.UNKNOWN;
				} else {
					type = ImageHeaderParserUtils.getType(headerParsers, buffer);
				}
				// animated AVIF is only decodable from API 31 on
				if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP &&
						(Build.VERSION.SDK_INT < 31 || type != ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
					isAnimatedImage = false;
				}
				return isAnimatedImage;
			}
			default: {
				InputStream inputStream = (InputStream) source;

				List headerParsers = (List) this.parsers.getFirst();
				ArrayPool arrayCache = (ArrayPool) this.parsers.getSecond();

				// Unlike the buffer branch, this one has no null check before reading the header,
				// and it passes the array pool along with the parsers.
				ImageHeaderParser.ImageType type = ImageHeaderParserUtils.getType(headerParsers, inputStream, arrayCache);
				if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP &&
						(Build.VERSION.SDK_INT < 31 || type != ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
					format = 0;
				}
				return format != 0;
			}
		}
	}

	@Override
	public final Resource decode(Object source, int overwriteHeight, int overwriteWidth, Options options)
			throws IOException {
		List headerParsers = (List) this.parsers.getFirst();
		ArrayPool arrayPool = (ArrayPool) this.parsers.getSecond();
		switch (this.kind) {
			case 0: {
				return com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder.byteBufferDecoder(headerParsers, arrayPool)
						.decode((ByteBuffer) source, overwriteHeight, overwriteWidth, options);
			}
			default: {
				InputStream inputStream = (InputStream) source;

				// The stream is read into a ByteBuffer, so both kinds reach ImageDecoder.createSource
				// with a ByteBuffer.
				return com.bumptech.glide.load.resource.drawable.AnimatedImageDecoder.streamDecoder(headerParsers, arrayPool)
						.decode(inputStream, overwriteHeight, overwriteWidth, options);
			}
		}
	}
}
