/*
 * When the system tray is supported, installs a tray icon with a Swing popup menu. The menu holds
 * a disabled screenshot item and a close item that exits the JVM after a Yes in a confirmation
 * dialog. onMessage then shows "alert" and "info" messages as tray balloons. trayReady doubles as
 * the enabled flag: it is set only after the whole setup succeeds, and cleared by stop or by any
 * failure. stop does not remove the icon from the tray.
 */
package unnamed;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

public class SystemTrayModule extends Module
{
	
	/**
	 * Read by isEnabled, which gates onMessage.
	 */
	private boolean		trayReady	= false;
	private TrayIcon	trayIcon;
	private JPopupMenu	popupMenu;
	
	@Override
	public void start()
	{
		if(SystemTray.isSupported())
		{
			try
			{
				try
				{
					// The platform look and feel is applied so the popup and dialogs match the
					// system. If that fails, the default look and feel is kept.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				}
				catch(Exception ex)
				{
					
				}
				
				SystemTray tray = SystemTray.getSystemTray();
				this.trayIcon = new TrayIcon(ResourceLoader.loadImage("icons/logo/16x16.png"), "Demo Minecraft Launcher");
				this.trayIcon.setImageAutoSize(true);
				tray.add(this.trayIcon);
				this.popupMenu = new JPopupMenu("Demo Minecraft Launcher");
				// Platforms report the popup trigger on either press or release, so mousePressed
				// forwards to mouseReleased, where isPopupTrigger is checked.
				this.trayIcon.addMouseListener(new MouseAdapter()
				{
					@Override
					public void mousePressed(MouseEvent e)
					{
						mouseReleased(e);
					}
					
					@Override
					public void mouseReleased(MouseEvent e)
					{
						if(e.isPopupTrigger())
						{
							getPopupMenu(SystemTrayModule.this).setLocation(e.getX(), e.getY());
							// Making the popup its own invoker lets it be shown without a parent
							// component.
							getPopupMenu(SystemTrayModule.this).setInvoker(getPopupMenu(SystemTrayModule.this));
							getPopupMenu(SystemTrayModule.this).setVisible(true);
						}
					}
					
				});
				
				JMenuItem screenShot = new JMenuItem("", new ImageIcon(ResourceLoader.loadImage("icons/systemtray/screenshot.png")));
				screenShot.addActionListener(new ActionListener()
				{
					
					@Override
					public void actionPerformed(ActionEvent e)
					{
					}
				});
				// The screenshot item is shown greyed out, and its listener does nothing.
				screenShot.setEnabled(false);
				this.popupMenu.add(screenShot);
				
				JMenuItem close = new JMenuItem("", new ImageIcon(ResourceLoader.loadImage("icons/systemtray/close.png")));
				close.addActionListener(new ActionListener()
				{
					
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Only an explicit Yes exits. No, or closing the dialog, leaves the
						// launcher running.
						if(JOptionPane.showConfirmDialog(null, "Launcher'ı kapatmak istediğinizden emin misiniz?\n(Not: Eğer Minecraft açık ise o da kapanacaktır.)", "Demo Minecraft Launcher", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
						{
							System.exit(0);
						}
					}
				});
				this.popupMenu.add(close);
				
				this.trayReady = true;
			}
			catch(Exception ex)
			{
				// A failure after tray.add can leave the icon visible while the module reports
				// itself disabled.
				this.trayReady = false;
			}
		}
		else
		{
			this.trayReady = false;
		}
	}
	
	/**
	 * Submits an empty task to the shared executor and shows the confirmation balloon at once,
	 * without waiting for the task. trayIcon must already exist, so start must have got past icon
	 * creation.
	 */
	private void takeScreenshot()
	{
		Runnable task = new Runnable()
		{
			
			@Override
			public void run()
			{
			}
		};
		getSettings().executor.execute(task);
		
		this.trayIcon.displayMessage("Demo Minecraft Launcher", "Ekran görüntüsü alındı!", TrayIcon.MessageType.INFO);
	}
	
	@Override
	public void stop()
	{
		this.trayReady = false;
	}
	
	@Override
	public ModuleRunType getRunType()
	{
		return ModuleRunType.SYNCHRONIZED_EXECUTOR;
	}
	
	@Override
	public void onMessage(String prefix, String message)
	{
		// Messages are dropped unless the tray is ready, the prefix and message are non-empty and
		// the icon exists. Prefixes other than "alert" and "info" are ignored.
		if(!this.isEnabled())
		{
			return;
			
		}
		if(prefix.isEmpty())
			return;
		if(message.isEmpty())
			return;
		if(this.trayIcon == null)
			return;
		
		if(prefix.equals("alert"))
		{
			// Alert balloons have an empty title, while info balloons carry a fixed title.
			this.trayIcon.displayMessage("", message, TrayIcon.MessageType.INFO);
		}
		else if(prefix.equals("info"))
		{
			this.trayIcon.displayMessage("Demo Minecraft Launcher - Bilgilendirme", message, TrayIcon.MessageType.INFO);
		}
	}
	
	@Override
	public boolean isEnabled()
	{
		return this.trayReady;
	}
	
	@Override
	public String getName()
	{
		return "SystemTrayModule";
	}
	
	public static JPopupMenu getPopupMenu(SystemTrayModule module)
	{
		return module.popupMenu;
	}
}
