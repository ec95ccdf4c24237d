package unnamed;

import com.google.common.base.Throwables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Marker;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.apache.logging.log4j.message.Message;
import org.apache.logging.log4j.message.ParameterizedMessage;

/**
 * Keeps the console messages of the launcher and the game in the base folder's "logs" folder. It
 * lets every event through; messages logged before the folders exist are not kept.
 */
public class LogFilter extends AbstractFilter {

	private Launcher launcher;
	private Writer writer;

	public LogFilter(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public Result filter(LogEvent event) {
		return keep(event.getLevel(), event.getMessage().getFormattedMessage(), event.getThrown());
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, String msg, Object... params) {
		if (msg == null) {
			return Result.NEUTRAL;
		}
		ParameterizedMessage message = new ParameterizedMessage(msg, params);
		return keep(level, message.getFormattedMessage(), message.getThrowable());
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, Message msg, Throwable t) {
		return keep(level, msg == null ? null : msg.getFormattedMessage(), t);
	}

	@Override
	public Result filter(Logger logger, Level level, Marker marker, Object msg, Throwable t) {
		return keep(level, msg == null ? null : String.valueOf(msg), t);
	}

	// Only what the console shows is kept: INFO and above, with the stack trace of an error. A
	// null message is log4j asking whether a level is on, which is not a message.
	private Result keep(Level level, String message, Throwable thrown) {
		if (message == null || !level.isMoreSpecificThan(Level.INFO)) {
			return Result.NEUTRAL;
		}
		try {
			Writer out = getWriter();
			if (out != null) {
				synchronized (this) {
					out.write(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " [" + level + "] " + message + System.lineSeparator());
					if (thrown != null) {
						out.write(Throwables.getStackTraceAsString(thrown));
					}
					out.flush();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return Result.NEUTRAL;
	}

	private synchronized Writer getWriter() throws Exception {
		if (writer == null && launcher.getFileSystem() != null) {
			File folder = new File(launcher.getFileSystem().getBaseDir(), "logs");
			folder.mkdirs();
			File file = new File(folder, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
			writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
		}
		return writer;
	}

}
