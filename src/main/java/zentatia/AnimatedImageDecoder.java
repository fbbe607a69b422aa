package zentatia;

import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.emoji2.text.w_2;

import com.bumptech.glide.load.ImageHeaderParser;

import imageutil.ResultKt;

import buffers.BufferUtils;

import helper.ResourceHelper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import decode.DecodeOptions;
import decode.SourceDecoder;

import resource.DecodedResource;

import pool.ArrayCache;

/**
 * Kind 0 takes a ByteBuffer source and every other kind takes an InputStream. Both accept only
 * animated WebP, or animated AVIF from API 31 on.
 */
public final class AnimatedImageDecoder implements SourceDecoder {
	public final int kind;
	public final ResourceHelper parsers;

	public AnimatedImageDecoder(ResourceHelper picture, int kind) {
		this.kind = kind;
		this.parsers = picture;
	}

	@Override
	public final boolean canDecode(Object source, DecodeOptions options) throws IOException {
		boolean isAnimatedImage = true;
		int format = 1;
		switch (this.kind) {
			case 0: {
				ByteBuffer buffer = (ByteBuffer) source;
				// parsers.first holds the header parser list. parsers.second holds the array pool
				// used when reading a stream.
				List headerParsers = (List) this.parsers.first;
				ImageHeaderParser.ImageType type;
				// A null buffer counts as UNKNOWN, so canDecode returns false for it.
				if (buffer == null) {
					type = ImageHeaderParser.ImageType.UNKNOWN;
				} else {
					type = ResultKt.getBufferType(headerParsers, new w_2(buffer));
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

				List headerParsers = (List) this.parsers.first;
				// The stream branch needs the array pool to read the header, unlike the buffer
				// branch.
				ArrayCache arrayCache = (ArrayCache) this.parsers.second;

				ImageHeaderParser.ImageType type = ResultKt.getStreamType(arrayCache, inputStream, headerParsers);
				if (type != ImageHeaderParser.ImageType.ANIMATED_WEBP &&
						(Build.VERSION.SDK_INT < 31 || type != ImageHeaderParser.ImageType.ANIMATED_AVIF)) {
					format = 0;
				}
				return format != 0;
			}
		}
	}

	@Override
	public final DecodedResource decode(Object source, int overwriteHeight, int overwriteWidth, DecodeOptions options)
			throws IOException {
		switch (this.kind) {
			case 0: {
				return ResourceHelper.decodeAnimated(ImageDecoder.createSource((ByteBuffer) source), overwriteHeight,
						overwriteWidth, options);
			}
			default: {
				InputStream inputStream = (InputStream) source;

				// The stream goes through BufferUtils.fromStream, so both kinds reach
				// ImageDecoder.createSource with a ByteBuffer.
				return ResourceHelper.decodeAnimated(
						ImageDecoder.createSource(BufferUtils.fromStream(inputStream)), overwriteHeight, overwriteWidth, options);
			}
		}
	}
}
