import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class StreamLoader implements Runnable {
	private final ContentLoader target;
	private final String url;

	StreamLoader(ContentLoader target, String url) {
		this.target = target;
		this.url = url;
	}

	public final void run() {
		try {
			InputStream inputStream;
			if (this.url.toLowerCase().startsWith("http://")) {
				// '^' in the url stands for '-' and is turned back before connecting.
				final HttpConnection httpConnection = (HttpConnection)Connector.open(this.url.replace('^', '-'));
				httpConnection.getResponseCode();
				inputStream = httpConnection.openInputStream();
				Codec.key = 0;
			} else {
				inputStream = Main.midlet.getClass().getResourceAsStream(this.url);
				Codec.key = 7;
			}
			ContentLoader.process(target, inputStream);
			// Lists and texts bundled in the program are read after this under the bundled key.
			Codec.key = 7;
		} catch (final Exception exception) {
			exception.printStackTrace();
		}
	}
}
