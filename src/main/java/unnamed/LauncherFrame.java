/*
 * Builds the launcher's single undecorated window. It has a title bar on top and a card area that
 * switches between a login screen and a main screen. The login screen keeps three steps in its own
 * card stack: a sign-in choice, a credential form and a logging-in animation. The main screen has
 * a header toggle that flips between a news slideshow and a scrollable settings page, above a
 * footer with avatar, version, file status and progress bar. Most clicks and edits go to the
 * LoginPanelListener passed in, which gets this frame and works through its public fields; the
 * play button toggles a launching flag shared by the instance and static accessors.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Public fields let the listener read user input and update labels, progress and news directly.
 * Private ones are reached only inside the class or through the static accessors at the end.
 */
public class LauncherFrame extends JFrame {
	private static final long serialVersionUID = -3834784524738808836L;

	private FontManager fontManager;
	private LoginPanelListener listener;
	/**
	 * Created at the start of the constructor with this frame, so at that moment none of the
	 * components below exist yet.
	 */
	private LaunchController launchController;
	/**
	 * Read and written both by setLaunching/isLaunching and by the static isPlaying/setPlaying,
	 * which all touch this one field; it starts false.
	 */
	private boolean launching;

	private JPanel rootPanel;
	private TitleBar titleBar;
	private JPanel cardPanel;
	private JPanel loginPanel;
	/**
	 * Banner at the top of the login screen; its back control is shown only while step 2 is on
	 * screen, and its action always returns to step 1.
	 */
	private ImageBannerPanel backButton;
	/**
	 * Card stack whose names are "login_step" followed by 1, 2 or 3, as built by showLoginStep.
	 */
	private JPanel loginSteps;
	private JPanel loginStep1Panel;
	private JPanel loginStep2Panel;
	public TextLabel errorLabel;
	public BorderedTextField usernameField;
	public PasswordField passwordField;
	public CheckBox rememberCheck;
	public ClickableLabel helpLink;
	public FlatButton loginButton;
	private JPanel loginStep3Panel;
	public TextLabel loggingInLabel;
	public HyperlinkLabel accountLink;
	private JPanel mainPanel;
	public LabelToggle navigationBar;
	private ImageLabel logoLabel;
	private JPanel contentCards;
	/**
	 * The news slider is built on this deck, so entries the listener adds here are what the slider
	 * shows.
	 */
	public SlideDeck<NewsEntry> newsItems;
	public SlideShowPanel newsSlider;
	public FlatButton playButton;
	private JScrollPane settingsScroll;
	private ScrollablePanel settingsPanel;
	private JPanel footerPanel;
	public IconLabel userAvatar;
	public TextLabel versionLabel;
	public TwoLineLabel fileStatus;
	public ProgressBar progressBar;
	public BorderedTextField settingsUsername;
	public StyledComboBox<String> versionCombo;
	public BorderedTextField settingsRam;
	public CheckBox snapshotCheck;
	public CheckBox sharedFolderCheck;
	/**
	 * Starts disabled; any text edit, combo action or checkbox change in the settings page enables
	 * it.
	 */
	public FlatButton saveButton;

	/**
	 * Create the frame.
	 */
	public LauncherFrame(final Launcher launcher, final FontManager fontManager, LoginPanelListener listener) {
		this.launching = false;
		this.fontManager = fontManager;
		this.listener = listener;
		this.launchController = new LaunchController(this, launcher);

		// Runs before the first ResourceLoader lookup in this constructor, ahead of the icon
		// images and every loadImage call.
		ResourceLoader.initialize();
		setUndecorated(true);
		setResizable(false);
		setTitle("BlockHaven Minecraft Launcher");
		setIconImages(ResourceLoader.getIconImages());
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The 1920x1080 bounds are only the starting size; the constructor ends by resizing to
		// ResourceLoader.getDefaultSize and centring, which also replaces the 100,100 location.
		setBounds(100, 100, 1920, 1080);
		setLocationRelativeTo(null);
		setBackground(Theme.FRAME_BACKGROUND);

		rootPanel = new JPanel();
		rootPanel.setOpaque(false);
		// The window border is dropped when the frame goes full screen and put back when it
		// returns, by the title bar handler below.
		rootPanel.setBorder(LayoutFactory.createWindowBorder());
		setContentPane(rootPanel);
		rootPanel.setLayout(new BorderLayout(0, 0));

		titleBar = new TitleBar(this);
		titleBar.setButtonIcons(ResourceLoader.loadImage("icons/window/close.png"),
				ResourceLoader.loadImage("icons/window/fullscreen.png"), ResourceLoader.loadImage("icons/window/hide.png"), 10);
		titleBar.setButtonColor(Theme.TITLE_BUTTON);
		titleBar.setBackground(Theme.MAIN_TITLE_BAR_BACKGROUND);
		titleBar.setPreferredSize(new Dimension(1920, 29));
		titleBar.setCustomButtonHandler(new TitleBar.CustomButtonEventHandler() {
			// This flag lives in the handler, apart from the frame's own state, and starts false,
			// so the first press of the fullscreen button expands the window.
			private boolean expanded = false;

			@Override
			public void onFullscreenToggle(TitleBar titleBar) {
				if(expanded) {
					// Going back uses the same default size the constructor ends with, restores
					// the border and recentres.
					setSize(ResourceLoader.getDefaultSize());
					LauncherFrame.getRootPanel(LauncherFrame.this).setBorder(LayoutFactory.createWindowBorder());
					setLocationRelativeTo(null);
					expanded = false;
				}else {
					// Fills the screen of the frame's current graphics configuration and removes
					// the border so content reaches the edges; setResizable(false) does not block
					// these calls from code.
					setSize(ResourceLoader.getScreenSize(getGraphicsConfiguration()));
					LauncherFrame.getRootPanel(LauncherFrame.this).setBorder(null);
					setLocationRelativeTo(null);
					expanded = true;
				}
			}
		});
		rootPanel.add(titleBar, BorderLayout.NORTH);

		cardPanel = new JPanel();
		cardPanel.setDoubleBuffered(true);
		rootPanel.add(cardPanel, BorderLayout.CENTER);
		// Holds two cards, "login" and "main", chosen by showLoginScreen and showMainScreen.
		cardPanel.setLayout(new CardLayout(0, 0));

		loginPanel = createLoginPanel();
		cardPanel.add(loginPanel, "login");

		loginSteps = new JPanel(new CardLayout(0, 0), true);
		loginSteps.setOpaque(false);
		// Added after the banner and account link that createLoginPanel already placed in the
		// StackLayout panel.
		loginPanel.add(loginSteps);

		loginStep1Panel = new JPanel();
		loginStep1Panel.setDoubleBuffered(true);
		loginStep1Panel.setOpaque(false);
		loginStep1Panel.setLayout(new ProportionalLayout(645, 741, 128, 36));
		loginSteps.add(loginStep1Panel, "login_step1");

		FlatButton signInButton = new FlatButton("BlockHaven Üyeliğin İle Giriş Yap", 89,
				this.fontManager.getFont("AmsiPro-Light", Font.PLAIN, 24), Theme.MEMBER_BUTTON_COLOR, Theme.MEMBER_BUTTON_ACCENT,
				new FlatButton.ButtonActionListener() {
					@Override
					public void onClick() {
						// The member button sends 1 and the guest link below sends 0; neither
						// value is passed to showLoginStep by this class, so the listener decides
						// which card follows.
						listener.onNextStep(LauncherFrame.this, 1);
					}
				});
		signInButton.setPreferredSize(new Dimension(439, 78));
		signInButton.setAntialiased(true);
		loginStep1Panel.add(signInButton);

		ClickableLabel guestLink = new ClickableLabel("veya üyelik kullanmadan giriş yap >", new Runnable() {
			@Override
			public void run() {
				listener.onNextStep(LauncherFrame.this, 0);
			}
		});
		guestLink.setFont(this.fontManager.getFont("AmsiPro-Light", Font.PLAIN, 18));
		guestLink.setForeground(Theme.GUEST_LINK_TEXT);
		guestLink.setPreferredSize(new Dimension(439, 24));
		guestLink.setAntialiased(true);
		loginStep1Panel.add(guestLink);

		loginStep2Panel = createLoginStep2Panel();
		loginSteps.add(loginStep2Panel, "login_step2");

		loginStep3Panel = createLoginStep3Panel();
		loginSteps.add(loginStep3Panel, "login_step3");

		mainPanel = new JPanel();
		mainPanel.setDoubleBuffered(true);
		cardPanel.add(mainPanel, "main");
		mainPanel.setLayout(new PageLayout());

		logoLabel = new ImageLabel(ResourceLoader.loadImage("logo/original_193x137.png"));
		logoLabel.setPreferredSize(new Dimension(350, 350));
		mainPanel.add(logoLabel, PageLayout.ComponentType.LOGO);

		// Left label maps to the news card and right label to the settings card through
		// showContentCard.
		navigationBar = new LabelToggle("HABERLER", "AYARLAR", new LabelToggle.EventListener() {
			@Override
			public boolean onRightSelected() {
				showContentCard(false);
				return true;
			}

			@Override
			public boolean onLeftSelected() {
				showContentCard(true);
				return true;
			}
		});
		navigationBar.setBackground(Theme.HEADER_BACKGROUND);
		navigationBar.setForeground(Theme.HEADER_TEXT);
		navigationBar.setFonts(this.fontManager.getSpacedFont("AmsiPro-Light", Font.PLAIN, 25, 0.3),
				this.fontManager.getSpacedFont("AmsiPro-Bold", Font.PLAIN, 25, 0.3));
		navigationBar.setPreferredSize(new Dimension(1920, 124));
		navigationBar.setBorder(LayoutFactory.createHeaderBorder());
		mainPanel.add(navigationBar, PageLayout.ComponentType.HEADER);

		// The button is disabled on every click, and this class never re-enables it. The playing
		// flag takes whatever listener.startDownload returns, so a false return leaves the frame not
		// playing. On the stop path the flag is cleared after stopGame, whatever that call does.
		playButton = new FlatButton("OYNA", 80, new FlatButton.ButtonActionListener() {
			@Override
			public void onClick() {
				if (!isPlaying(LauncherFrame.this)) {
					playButton.setEnabled(false);
					setPlaying(LauncherFrame.this, listener.startDownload(LauncherFrame.this));
				} else {
					playButton.setEnabled(false);
					// The stop path only calls cancelDownload, and its outcome is not checked
					// before the flag is cleared.
					listener.cancelDownload(LauncherFrame.this);
					setPlaying(LauncherFrame.this, false);
				}
			}
		});
		playButton.setBackground(Theme.PLAY_BUTTON_BACKGROUND);
		playButton.setForeground(Theme.PLAY_BUTTON_TEXT);
		playButton.setFont(this.fontManager.getSpacedFont("AmsiPro-Bold", Font.PLAIN, 32, 0.3));
		playButton.setPreferredSize(new Dimension(200, 75));
		mainPanel.add(playButton, PageLayout.ComponentType.MAIN_BUTTON);

		contentCards = new JPanel();
		contentCards.setDoubleBuffered(true);
		mainPanel.add(contentCards, PageLayout.ComponentType.CONTENT);
		contentCards.setLayout(new CardLayout(0, 0));

		newsItems = new SlideDeck<>();
		newsSlider = new SlideShowPanel(newsItems);
		newsSlider.setFonts(this.fontManager.getFont("AmsiPro-Ultra", Font.PLAIN, 52),
				this.fontManager.getFont("AmsiPro-Light", Font.PLAIN, 28));
		newsSlider.setArrow(ResourceLoader.loadImage("icons/slide_arrow.png"), Theme.SLIDE_ARROW_COLOR);
		newsSlider.setForeground(Theme.NEWS_TEXT);
		newsSlider.setAntialiased(true);
		newsSlider.setArrowsVisible(true);
		contentCards.add(newsSlider, "main_content_news");

		settingsScroll = new JScrollPane();
		settingsScroll.setBorder(null);
		// Only vertical scrolling is allowed; the settings panel below is given the FIT width
		// hint.
		settingsScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		settingsScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		settingsScroll.setDoubleBuffered(true);
		contentCards.add(settingsScroll, "main_content_settings");

		settingsPanel = new ScrollablePanel(LayoutFactory.createSettingsLayout());
		settingsPanel.setScrollableWidth(ScrollablePanel.ScrollableSizeHint.FIT);
		settingsPanel.setScrollableHeight(ScrollablePanel.ScrollableSizeHint.STRETCH);
		settingsPanel.setBackground(Theme.SETTINGS_BACKGROUND);
		settingsPanel.setDoubleBuffered(true);
		settingsPanel.setSmoothScrolling(true);
		settingsScroll.setViewportView(settingsPanel);
		// Fills the settings grid before the resize listener is added; that listener reads
		// settingsPanel each time an event arrives, and settingsPanel is assigned just above.
		addSettingsItems(settingsPanel);
		addResizeListener();

		footerPanel = createFooter();
		mainPanel.add(footerPanel, PageLayout.ComponentType.FOOTER);

		// The login card is chosen before the final resize. listener.loadNews is called last
		// so that every public field is assigned when the listener sees the frame.
		showLoginScreen();
		// Same size the fullscreen handler restores when leaving full screen.
		setSize(ResourceLoader.getDefaultSize());
		setLocationRelativeTo(null);
		this.listener.loadNews(this);
	}

	private JPanel createFooter() {
		// BorderLayout with a centre column of avatar, version and file status, and the progress
		// bar across the bottom.
		JPanel panel = new JPanel(new BorderLayout(0, 0), true);
		panel.setBackground(Theme.FOOTER_BACKGROUND);
		panel.setBorder(null);
		JPanel centerPanel = new JPanel(new ColumnLayout(), true);
		centerPanel.setOpaque(false);
		centerPanel.setBorder(null);
		// The avatar and the version label both start with the same fixed text.
		userAvatar = new IconLabel("Bilinmeyen", ResourceLoader.loadImage("steve.png"));
		userAvatar.setPreferredSize(new Dimension(182, 81));
		userAvatar.setForeground(Theme.FOOTER_TEXT);
		userAvatar.setFont(fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15));
		centerPanel.add(userAvatar);
		versionLabel = new TextLabel("Bilinmeyen", fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15), Theme.FOOTER_TEXT, TextLabel.TextAlignment.CENTER);
		versionLabel.setPreferredSize(new Dimension(300, 42));
		versionLabel.setAntialiased(true);
		centerPanel.add(versionLabel);
		fileStatus = new TwoLineLabel();
		fileStatus.setPreferredSize(new Dimension(400, 81));
		fileStatus.setForeground(Theme.FOOTER_TEXT);
		fileStatus.setFonts(fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15),
				fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 12));
		// The status line and the 180/450 count are set while the label is hidden, so they appear
		// only if something makes fileStatus visible without changing them first.
		fileStatus.setStatusText("Dosyalar Kontrol Ediliyor");
		fileStatus.setProgressText("180/450");
		fileStatus.setVisible(false);
		centerPanel.add(fileStatus);
		panel.add(centerPanel, BorderLayout.CENTER);
		progressBar = new ProgressBar();
		progressBar.setPreferredSize(new Dimension(1920, 12));
		progressBar.setBackground(Theme.PROGRESS_BACKGROUND);
		progressBar.setForeground(Theme.PROGRESS_FOREGROUND);
		progressBar.setFont(fontManager.getFont("AmsiPro-Light", Font.PLAIN, 11));
		progressBar.setAntialiased(true);
		panel.add(progressBar, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel createLoginPanel() {
		// The banner and the account link are stacked here; the login step cards are added to this
		// panel later by the constructor.
		JPanel panel = new JPanel(new StackLayout(), true);
		panel.setOpaque(true);
		panel.setBackground(Theme.LOGIN_BACKGROUND);

		backButton = new ImageBannerPanel(
				ResourceLoader.loadImage("logo/launcher_1.png"), "< GERİ DÖN", new ImageBannerPanel.BackButtonAction() {
					@Override
					public void onBack() {
						// Going back always lands on step 1, and showLoginStep(1) also hides the
						// back control and the account link.
						showLoginStep(1);
					}
				});
		backButton.setBackground(Theme.LOGIN_BACKGROUND);
		backButton.setForeground(Theme.BACK_BUTTON_TEXT);
		backButton.setFont(this.fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 17));
		backButton.setPreferredSize(new Dimension(1920, 406));
		panel.add(backButton);
		accountLink = new HyperlinkLabel("Hesabın yok mu? ", "Hemen oluştur!");
		accountLink.setFonts(this.fontManager.getFont("AmsiPro-Light", Font.PLAIN, 21),
				this.fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 21));
		accountLink.setForeground(Theme.ACCOUNT_LINK_TEXT);
		accountLink.setPreferredSize(new Dimension(1920, 172));
		// Hidden until showLoginStep(2) makes it visible.
		accountLink.setVisible(false);
		panel.add(accountLink);
		return panel;
	}

	private JPanel createLoginStep2Panel() {
		JPanel panel = new JPanel(new ProportionalLayout(473, 815, 39, new int[] { 14, 34, 34, 26, 47 }, 0.97,
				new ProportionalLayout.LayoutCalculationHelper() {
					@Override
					public int computeSpacing(Container parent, double parentFraction, int component, double sizeFraction) {
						// For example, component 34 with parentFraction 0.5 and sizeFraction 1.0
						// gives 34 × 0.5 × 0.87 = 14.79, so 14; with parentFraction 0.8 it gives
						// 27.2, so 27.
						if (parentFraction <= 0.6) {
							return (int) (component * parentFraction * sizeFraction * 0.87);
						} else {
							return (int) (component * parentFraction * sizeFraction);
						}
					}
				}), true);
		panel.setOpaque(false);
		errorLabel = new TextLabel("* Hatalı kullanıcı adı ya da şifre.", fontManager.getFont("AmsiPro-LightItalic", Font.PLAIN, 15), Theme.ERROR_TEXT, TextLabel.TextAlignment.LEFT);
		errorLabel.setPreferredSize(new Dimension(0, 16));
		errorLabel.setAntialiased(true);
		// Hidden at first; its text is fixed here, so showing it always shows this message.
		errorLabel.setVisible(false);
		panel.add(errorLabel);
		usernameField = new BorderedTextField(Theme.LINE_COLOR,
				fontManager.getFont("AmsiPro-Light", Font.PLAIN, 18), Theme.LOGIN_FIELD_TEXT, new Dimension(0, 37), 10,
				0);
		usernameField.setPreferredSize(new Dimension(0, 37));
		usernameField.setBorderImage(ResourceLoader.loadImage("icons/login_username.png"), 5, 18);
		// The username icon starts hidden.
		usernameField.setBorderVisible(false);
		// The field label is shown as the field's own text. A mouse click or keyboard focus clears
		// it.
		usernameField.setText("Kullanıcı Adı");
		usernameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// The match ignores case, so text equal to the label in any letter case is also
				// cleared when the field gets focus.
				if (usernameField.getText().equalsIgnoreCase("Kullanıcı Adı"))
					usernameField.setText("");
			}
		});
		// Only mouseClicked does work; it covers a click on a field that already has focus, which
		// fires no new focusGained event.
		usernameField.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (usernameField.getText().equalsIgnoreCase("Kullanıcı Adı"))
					usernameField.setText("");
			}
		});
		panel.add(usernameField);
		passwordField = new PasswordField(Theme.LINE_COLOR,
				fontManager.getFont("AmsiPro-Light", Font.PLAIN, 18), Theme.LOGIN_FIELD_TEXT, new Dimension(0, 37), 10,
				0);
		passwordField.setPreferredSize(new Dimension(0, 37));
		passwordField.setBorderImage(ResourceLoader.loadImage("icons/login_password.png"), 5, 18);
		passwordField.setBorderVisible(false);
		passwordField.setText("Şifre");
		passwordField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// The password comes back as a char array, so it is turned into a String only to
				// compare against the label text.
				if (new String(passwordField.getPassword()).equalsIgnoreCase("Şifre"))
					passwordField.setText("");
			}
		});
		// Enter in the password field fires the login button's action. loginButton is assigned
		// later in this method, but this listener only runs on a later event, after it exists.
		passwordField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				loginButton.fireAction();
			}
		});
		passwordField.addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (new String(passwordField.getPassword()).equalsIgnoreCase("Şifre"))
					passwordField.setText("");
			}
		});
		panel.add(passwordField);
		JPanel optionsRow = new JPanel(new BorderLayout(0, 0), true);
		// Only the 22-pixel height of this size is reused, by the two controls placed on either
		// side of the row.
		Dimension rowSize = new Dimension(-999, 22);
		optionsRow.setOpaque(false);
		optionsRow.setPreferredSize(rowSize);
		panel.add(optionsRow);
		rememberCheck = new CheckBox("Beni Hatırla",
				fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15), Theme.LOGIN_OPTION_TEXT, false,
				ResourceLoader.loadImage("icons/checkbox_box.png"), ResourceLoader.loadImage("icons/checkbox_tick.png"), 10);
		// Preferred, minimum and maximum are pinned to one size; BorderLayout gives WEST and EAST
		// children their preferred width.
		Dimension rememberSize = new Dimension(115, rowSize.height);
		rememberCheck.setPreferredSize(rememberSize);
		rememberCheck.setMinimumSize(rememberSize);
		rememberCheck.setMaximumSize(rememberSize);
		optionsRow.add(rememberCheck, BorderLayout.WEST);
		ClickableLabel forgotLink = new ClickableLabel("Şifremi Unuttum", new Runnable() {
			@Override
			public void run() {
				listener.openResetPassword(LauncherFrame.this);
			}
		});
		Dimension forgotSize = new Dimension(120, rowSize.height);
		forgotLink.setPreferredSize(forgotSize);
		forgotLink.setMinimumSize(forgotSize);
		forgotLink.setMaximumSize(forgotSize);
		forgotLink.setFont(fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15));
		forgotLink.setForeground(Theme.LOGIN_OPTION_TEXT);
		optionsRow.add(forgotLink, BorderLayout.EAST);
		helpLink = new ClickableLabel("Yardım mı gerekiyor?", new Runnable() {
			@Override
			public void run() {
				listener.openLoginHelp(LauncherFrame.this);
			}
		});
		helpLink.setPreferredSize(new Dimension(289, 18));
		helpLink.setFont(fontManager.getFont("AmsiPro-Light", Font.PLAIN, 15));
		helpLink.setForeground(Theme.LOGIN_OPTION_TEXT);
		helpLink.setAntialiased(true);
		// Hidden when the form is built.
		helpLink.setVisible(false);
		panel.add(helpLink);
		loginButton = new FlatButton("Giriş Yap", 78,
				fontManager.getFont("AmsiPro-Light", Font.PLAIN, 24), Theme.LOGIN_BUTTON_COLOR, Theme.LOGIN_BUTTON_ACCENT, new FlatButton.ButtonActionListener() {
					@Override
					public void onClick() {
						// Sends the fields' current text as is: if the user never focused or
						// clicked them, the username is "Kullanıcı Adı" and the password is the
						// characters of "Şifre".
						listener.onLogin(LauncherFrame.this, 1,
								usernameField.getText(), passwordField.getPassword(), rememberCheck.isChecked());
					}
				});
		loginButton.setPreferredSize(new Dimension(191, 78));
		loginButton.setMinimumSize(new Dimension(191, 78));
		loginButton.setMaximumSize(new Dimension(191, 78));
		loginButton.setAntialiased(true);
		// The wrapper centres the button in its row.
		panel.add(ComponentWrapper.centered(loginButton));
		return panel;
	}

	private JPanel createLoginStep3Panel() {
		// Shows an animated loading image above the "Giriş yapılıyor..." text; neither has any
		// listener.
		JPanel panel = new JPanel(new ProportionalLayout(645, 780, 90, 21), true);
		panel.setOpaque(false);
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setIcon(new ImageIcon(ResourceLoader.getResource("anims/circle_loading.gif")));
		label.setPreferredSize(new Dimension(359, 100));
		panel.add(label);
		loggingInLabel = new TextLabel("Giriş yapılıyor...", fontManager.getFont("AmsiPro-Italic", Font.PLAIN, 21), Theme.LOGGING_IN_TEXT, TextLabel.TextAlignment.CENTER);
		loggingInLabel.setPreferredSize(new Dimension(359, 50));
		panel.add(loggingInLabel);
		return panel;
	}

	private DocumentListener createDocumentListener() {
		// Insert and remove both enable Save, while changedUpdate, which reports attribute changes
		// rather than text edits, does nothing.
		return new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				saveButton.setEnabled(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				saveButton.setEnabled(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		};
	}

	private ActionListener createActionListener() {
		// One instance is shared by the version combo and both checkboxes, and each of their
		// events enables Save.
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveButton.setEnabled(true);
			}
		};
	}

	private void addSettingsItems(JPanel panel) {
		// Both listener objects are made once and shared by every settings control that reports
		// changes.
		DocumentListener documentListener = createDocumentListener();
		ActionListener actionListener = createActionListener();
		// Each item passes 1 as the first constraint argument and an odd second argument rising
		// from 1 to 29 in the order the items are added.
		panel.add(new UnderlinedLabel("Oyun Ayarları", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 23), Theme.SETTINGS_TEXT, Theme.LINE_COLOR),
				LayoutFactory.createConstraints(1, 1, GridBagConstraints.BOTH, GridBagConstraints.SOUTH));
		panel.add(new TextLabel("Kullanıcı Adı", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 14), Theme.SETTINGS_TEXT, TextLabel.TextAlignment.LEFT,
				new Insets(0, 19, 0, 0)), LayoutFactory.createConstraints(1, 3, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		panel.add(settingsUsername = new BorderedTextField(Theme.SETTINGS_FIELD_BORDER, fontManager.getFont("AmsiPro-Light", Font.PLAIN, 14),
				Theme.SETTINGS_FIELD_TEXT, new Dimension(290, 32), 20, 31), LayoutFactory.createConstraints(1, 5, GridBagConstraints.VERTICAL, GridBagConstraints.WEST));
		// The document listener is added after setDocument, so it is attached to the new document;
		// added before, it would stay on the replaced one and miss every edit.
		settingsUsername.setDocument(new LengthDocument(16));
		settingsUsername.getDocument().addDocumentListener(documentListener);
		panel.add(new TextLabel("Sürüm", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 14), Theme.SETTINGS_TEXT, TextLabel.TextAlignment.LEFT,
				new Insets(0, 19, 0, 0)), LayoutFactory.createConstraints(1, 7, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		// Its fonts come from plain new Font calls, not from fontManager like the other controls
		// on this page.
		versionCombo = new StyledComboBox<String>(ResourceLoader.loadImage("icons/combobox_arrow.png"), Theme.COMBO_BOX_COLOR,
				new Font("AmsiPro-Light", Font.PLAIN, 16), new Font("AmsiPro-Light", Font.PLAIN, 13), Theme.COMBO_BOX_ACCENT);
		versionCombo.setMinimumSize(new Dimension(260, 32));
		versionCombo.addActionListener(actionListener);
		panel.add(
				ComponentWrapper.horizontal(
						new Component[] { Box.createRigidArea(new Dimension(31, 0)), versionCombo }),
				LayoutFactory.createConstraints(1, 9, GridBagConstraints.VERTICAL, GridBagConstraints.WEST));
		panel.add(
				new TextLabel("Maksimum RAM (MB)", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 14), Theme.SETTINGS_TEXT, TextLabel.TextAlignment.LEFT,
						new Insets(0, 20, 0, 0)),
				LayoutFactory.createConstraints(1, 11, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		panel.add(settingsRam = new BorderedTextField(Theme.SETTINGS_FIELD_BORDER, fontManager.getFont("AmsiPro-Light", Font.PLAIN, 14),
				Theme.SETTINGS_FIELD_TEXT, new Dimension(290, 32), 20, 31), LayoutFactory.createConstraints(1, 13, GridBagConstraints.VERTICAL, GridBagConstraints.WEST));
		// As with the username field, the listener goes on the document installed here.
		settingsRam.setDocument(new LengthDocument(5));
		settingsRam.getDocument().addDocumentListener(documentListener);
		snapshotCheck = new CheckBox("Snapshot'ları Göster",
				fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 13), Theme.SETTINGS_TEXT, false,
				ResourceLoader.loadImage("icons/checkbox_box.png"), ResourceLoader.loadImage("icons/checkbox_tick.png"), 10);
		snapshotCheck.setMinimumSize(new Dimension(200, 21));
		snapshotCheck.setMaximumSize(new Dimension(200, 21));
		snapshotCheck.addCheckListener(actionListener);
		sharedFolderCheck = new CheckBox("Oyun Klasörlerini Ortak Kullan",
				fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 13), Theme.SETTINGS_TEXT, false,
				ResourceLoader.loadImage("icons/checkbox_box.png"), ResourceLoader.loadImage("icons/checkbox_tick.png"), 10);
		sharedFolderCheck.setMinimumSize(new Dimension(240, 21));
		sharedFolderCheck.setMaximumSize(new Dimension(240, 21));
		sharedFolderCheck.addCheckListener(actionListener);
		panel.add(
				ComponentWrapper.horizontal(new Component[] { Box.createRigidArea(new Dimension(20, 0)),
						snapshotCheck, sharedFolderCheck }),
				LayoutFactory.createConstraints(1, 15, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		saveButton = new FlatButton("Kaydet", 42,
				fontManager.getFont("AmsiPro-Light", Font.PLAIN, 18), Theme.SAVE_BUTTON_COLOR, Theme.SAVE_BUTTON_ACCENT, new FlatButton.ButtonActionListener() {
					@Override
					public void onClick() {
						// RAM text goes through ResourceLoader.parseLong and the combo's selected
						// item is cast to String before both reach saveSettings.
						listener.saveSettings(LauncherFrame.this, settingsUsername.getText(),
								(String) versionCombo.getSelectedItem(), ResourceLoader.parseLong(settingsRam.getText()),
								snapshotCheck.isChecked(), sharedFolderCheck.isChecked());
					}
				});
		saveButton.setMinimumSize(new Dimension(120, 42));
		saveButton.setMaximumSize(new Dimension(120, 42));
		saveButton.setEnabled(false);
		panel.add(ComponentWrapper.horizontal(saveButton), LayoutFactory.createConstraints(1, 17, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		panel.add(new UnderlinedLabel("Araçlar", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 23), Theme.SETTINGS_TEXT, Theme.LINE_COLOR),
				LayoutFactory.createConstraints(1, 19, GridBagConstraints.BOTH, GridBagConstraints.SOUTH));
		ToolbarPanel toolsPanel = new ToolbarPanel("Ekran Görüntüleri Klasörünü Aç",
				ResourceLoader.loadImage("icons/tools/folder.png"), "Oyuna Kaynak Paketi Yükle",
				ResourceLoader.loadImage("icons/tools/upload_package.png"), "Konsol Mesajları Klasörünü Aç",
				ResourceLoader.loadImage("icons/tools/console.png"));
		toolsPanel.setForeground(Theme.SETTINGS_TEXT);
		toolsPanel.setFont(this.fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 13));
		// Each tool button sends runTool a fixed key naming the action.
		toolsPanel.setToolsClickListener(new ToolbarPanel.ToolsClickListener() {
			@Override
			public void onScreenshotsFolder() {
				listener.runTool(LauncherFrame.this, "screenshotsFolder");
			}

			@Override
			public void onResourcePackInstall() {
				listener.runTool(LauncherFrame.this, "resourcePackInstall");
			}

			@Override
			public void onLogFolder() {
				listener.runTool(LauncherFrame.this, "logFolder");
			}
		});
		panel.add(toolsPanel, LayoutFactory.createConstraints(1, 21, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		panel.add(new UnderlinedLabel("Sosyal Medya", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 23), Theme.SETTINGS_TEXT, Theme.LINE_COLOR),
				LayoutFactory.createConstraints(1, 23, GridBagConstraints.BOTH, GridBagConstraints.SOUTH));
		// Seven icon images are passed in; no click handler is set on this panel here.
		SocialMediaPanel socialPanel = new SocialMediaPanel(ResourceLoader.loadImage("icons/social/facebook.png"),
				ResourceLoader.loadImage("icons/social/instagram.png"), ResourceLoader.loadImage("icons/social/teamspeak.png"),
				ResourceLoader.loadImage("icons/social/youtube.png"), ResourceLoader.loadImage("icons/social/twitter.png"),
				ResourceLoader.loadImage("icons/social/twitch.png"), ResourceLoader.loadImage("icons/social/discord.png"));
		socialPanel.setFont(this.fontManager.getFont("AmsiPro-Light", Font.PLAIN, 18));
		socialPanel.setForeground(Theme.SETTINGS_TEXT);
		panel.add(socialPanel, LayoutFactory.createConstraints(1, 25, GridBagConstraints.BOTH, GridBagConstraints.WEST));
		panel.add(new UnderlinedLabel("Hakkında", fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 23), Theme.SETTINGS_TEXT, Theme.LINE_COLOR),
				LayoutFactory.createConstraints(1, 27, GridBagConstraints.BOTH, GridBagConstraints.SOUTH));
		panel.add(
				new CreditsPanel(fontManager.getFont("AmsiPro-Bold", Font.PLAIN, 16),
						fontManager.getFont("AmsiPro-Light", Font.PLAIN, 16)),
				LayoutFactory.createConstraints(1, 29, GridBagConstraints.BOTH, GridBagConstraints.WEST));
	}

	private void addResizeListener() {
		addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Assumes createSettingsLayout returns a GridBagLayout whose columnWidths array
				// has at least three entries; otherwise the cast or the index writes throw.
				GridBagLayout layout = (GridBagLayout) getSettingsPanel(LauncherFrame.this).getLayout();
				// Scales 420 by the frame width over 1920: at 1920 wide each side column is 420,
				// at 1280 it is 280, and at 1366 it is 420 × 0.7115 = 298.8, so 298.
				int columnWidth = (int) (420.0 * (LauncherFrame.this.getWidth() / 1920.0));
				layout.columnWidths[0] = columnWidth;
				layout.columnWidths[2] = columnWidth;
				// Revalidating makes the grid lay out again with the new column widths.
				getSettingsPanel(LauncherFrame.this).revalidate();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
			}

			@Override
			public void componentHidden(ComponentEvent e) {
			}

			@Override
			public void componentShown(ComponentEvent e) {
			}
		});
	}

	public void showLoginScreen() {
		// Switches the title bar to the login colours before showing the card; the login step last
		// shown stays as it was.
		this.titleBar.setBackground(Theme.LOGIN_TITLE_BAR_BACKGROUND);
		this.titleBar.setButtonColors(Theme.TITLE_BUTTON, Theme.LOGIN_TITLE_BUTTON_ACCENT);
		this.titleBar.repaint();
		((CardLayout) cardPanel.getLayout()).show(cardPanel, "login");
	}

	public void showMainScreen() {
		// Switches the title bar to the main screen colours, then shows the main card.
		this.titleBar.setBackground(Theme.MAIN_TITLE_BAR_BACKGROUND);
		this.titleBar.setButtonColors(Theme.TITLE_BUTTON, Theme.MAIN_TITLE_BUTTON_ACCENT);
		this.titleBar.repaint();
		((CardLayout) cardPanel.getLayout()).show(cardPanel, "main");
	}

	/**
	 * Builds the card name from the number, so only 1, 2 and 3 match a card; CardLayout ignores
	 * any other name and leaves the current card in place.
	 */
	public void showLoginStep(int step) {
		((CardLayout) loginSteps.getLayout()).show(loginSteps, "login_step" + step);
		// Only step 2 shows the account link and the back control, so showLoginStep(3) hides both
		// again.
		if (step == 2) {
			accountLink.setVisible(true);
			backButton.setBackButtonVisible(true);
		} else {
			accountLink.setVisible(false);
			backButton.setBackButtonVisible(false);
		}
	}

	/**
	 * True shows the news slider and false shows the settings page.
	 */
	public void showContentCard(boolean showNews) {
		((CardLayout) contentCards.getLayout()).show(contentCards,
				showNews ? "main_content_news" : "main_content_settings");
	}

	/**
	 * Writes the same field as the static setPlaying, so either path changes what the play button
	 * sees.
	 */
	public void setLaunching(boolean launching) {
		this.launching = launching;
	}

	public boolean isLaunching() {
		return this.launching;
	}

	public FontManager getFontManager() {
		return this.fontManager;
	}

	public LaunchController getLaunchController() {
		return this.launchController;
	}

	/**
	 * These static accessors take the frame as an argument and expose private fields to the inner
	 * handlers and to code outside the class.
	 */
	public static JPanel getRootPanel(LauncherFrame frame) {
		return frame.rootPanel;
	}

	public static LoginPanelListener getListener(LauncherFrame frame) {
		return frame.listener;
	}

	public static boolean isPlaying(LauncherFrame frame) {
		return frame.launching;
	}

	public static void setPlaying(LauncherFrame frame, boolean playing) {
		frame.launching = playing;
	}

	public static ScrollablePanel getSettingsPanel(LauncherFrame frame) {
		return frame.settingsPanel;
	}
}
