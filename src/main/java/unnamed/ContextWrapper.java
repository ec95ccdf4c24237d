/*
 * Wraps an object whose class is only known at runtime, and calls its no-argument destroy,
 * makeCurrent, releaseContext and isCurrent methods through reflection. The constructor looks all
 * four methods up once via resolveMethods, and each public method then invokes the cached Method
 * on the stored context. Any reflective failure, at lookup or at call time, is logged as a warning
 * instead of thrown, so callers see a call that does nothing, or false from isCurrent.
 */
package unnamed;

import java.lang.reflect.Method;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

public class ContextWrapper {
	/**
	 * Class whose declared methods are looked up; getDeclaredMethod only finds methods declared
	 * directly on it, not inherited ones.
	 */
	private Class<?> contextClass;
	private Object context;
	private Method destroyMethod;
	private Method makeCurrentMethod;
	private Method releaseContextMethod;
	private Method isCurrentMethod;
	
	/**
	 * Both fields are assigned before resolveMethods runs, because the lookup reads contextClass.
	 */
	public ContextWrapper(ClassLoader loader, Class<?> contextClass, Object context) {
		this.contextClass = contextClass;
		this.context = context;
		this.resolveMethods();
	}
	
	public Object getContext() {
		return this.context;
	}

	public void destroy() {
		try {
			// If the lookup failed, destroyMethod is null and invoke throws a
			// NullPointerException, which this catch logs like any other failure.
			this.destroyMethod.invoke(this.context);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	public boolean isCurrent() {
		try {
			// The cast unboxes the Boolean result; a null or non-boolean result throws, is logged,
			// and the method falls through to false.
			return (boolean) this.isCurrentMethod.invoke(this.context);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
		return false;
	}
	
	public void makeCurrent() {
		try {
			this.makeCurrentMethod.invoke(this.context);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	public void releaseContext() {
		try {
			this.releaseContextMethod.invoke(this.context);
		} catch (Exception e) {
			LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
		}
	}
	
	/**
	 * Each lookup has its own null check and try block, so one missing method leaves only that
	 * field null while the others still resolve; setAccessible allows non-public methods to be
	 * called.
	 */
	private void resolveMethods() {
		if (this.destroyMethod == null) {
			try {
				this.destroyMethod = this.contextClass.getDeclaredMethod("destroy");
				this.destroyMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		
		if (this.makeCurrentMethod == null) {
			try {
				this.makeCurrentMethod = this.contextClass.getDeclaredMethod("makeCurrent");
				this.makeCurrentMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		
		if (this.releaseContextMethod == null) {
			try {
				this.releaseContextMethod = this.contextClass.getDeclaredMethod("releaseContext");
				this.releaseContextMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
		
		if (this.isCurrentMethod == null) {
			try {
				this.isCurrentMethod = this.contextClass.getDeclaredMethod("isCurrent");
				this.isCurrentMethod.setAccessible(true);
			} catch (Exception e) {
				LogManager.getRootLogger().log(Level.WARN, "Bir hata oluştu!", e);
			}
		}
	}
}
