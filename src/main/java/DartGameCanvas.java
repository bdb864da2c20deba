import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DartGameCanvas extends Canvas implements Runnable {
    private static int screenHeight;
    private static int screenWidth;
    public  Dart midlet;
    public  Thread gameThread;
    public  Target targetOne;
    public  Target targetTwo;
    public  boolean keyHeld;
    public  byte swingDirection;
    private byte menuIndex;
    private Vector difficultyItems;
    private Vector mainMenuItems;
    private Vector characterBios;
    private Vector playerSelectLabels;
    private Vector gameMenuItems;
    private Vector gameTypeItems;
    private String[] soundLevelNames;
    private String notReachZeroMessage;
    private String winSuffix;
    public  String[] aboutLines;
    public  byte gameState;
    public  byte playMode;
    public  byte gameType;
    public  byte languageIndex;
    private int  lastScore;
    public  String[] playerNames;

    public  static final String[] turkishPlayerNames = new String[]{"SA\u0130T", "OSMAN", "MAH\u0130R", "NERG\u0130Z"};
    public  static final String[] englishPlayerNames = new String[]{"TERRY", "BOB", "ALFRED", "JENNY"};
    private int           topLeftAnchor;
    private int           centerAnchor;
    public  boolean       choosingLanguage;
    public  PlayerState   playerOne;
    public  PlayerState   playerTwo;
    public  PlayerState   currentPlayer;
    private byte          playerTwoChoice;
    public  Image         charsImage;
    public  Image         bgCharsImage;
    public  Image         targetImage;
    public  String[]      rulesLines;
    public  TextPainter   textPainter;
    public  Image         dartImage;
    public  Sprite        dartSprite;
    public  int           blinkCounter;
    public  Sprite        characterSprite;
    public  Sprite        playerIconSprite;
    public  Sprite        resultSprite;
    public  Image         resultImage;
    public  int           spark1Frame;
    public  int           spark2Frame;
    public  boolean       spark1Active;
    public  boolean       spark1Intro;
    public  Image         rulesImage;
    public  Image         frameImage;
    public  int           spark1X;
    public  int           spark1Y;
    public  int           spark2X;
    public  int           spark2Y;
    public  Sprite        spark1Sprite;
    public  Sprite        spark2Sprite;
    public  Image         explosionImage;
    public  int           throwFrame;
    public  Image         backgroundImage;
    public  int           sliderTick;
    public  int           sliderStep;
    public  int           sliderX;
    public  int           arrowFrame;
    public  boolean       arrowFrameDown;      // animation direction for the main menu arrow
    private boolean       menuSlideIn;
    private int           menuSlideSteps;
    public  Image         sideBarImage;
    public  boolean       inDifficultyMenu;
    public  boolean       inGameTypeMenu;
    public  Sprite        arrowSprite;         // main-menu arrow sprite
    public  Image         arrowImage;          // frames of the main-menu arrow
    private int           aimX;
    private int           aimY;
    private int           aimStepX;
    private int           aimStepY;
    private Image         targetHighlight;
    private Image         targetHighlightAlt;
    private static int    pressedKeys;         // keys currently held down
    private static int    pendingKeys;         // keys queued for the next update
    public  int           pageCount;
    private static int    pageIndex;
    private static int    linesPerPage;
    private static int    lineHeight = 20;
    public  Image         panelFrameImage;
    public  boolean       player1Turn;
    private byte          playerOneChoice;
    public  int           dialogTimer;
    public  Image         dialogImage;
    public  int           selectedIndex;
    public  int           lastSelectedIndex;
    public  int           scrollOffset;
    public  Image         menuCursorImage;
    public  Image         pauseMenuImage;
    public  int           menuBottomY;
    public  int           hitFlashTimer;
    private boolean       hitFlash;
    private PlayerState   opponent;
    public  boolean       roundOver;
    public  Image         bg2Image;
    public  Image         barImage;           // bottom bar behind the aim slider
    public  byte          savedState;          // game state saved while pause menu is open
    public  int           soundIndex;
    public  Image         screenImage;
    public  static int    roundLimit = 9;
    private Hashtable     settingsCache;
    private VolumeControl volumeControl;

    public static int currentMusic = -1;
    public static Player musicPlayer = null;   // single MIDI player shared by all clips

    public  Image logoImage;
    public  int   splashTimer;

    public DartGameCanvas(Dart midlet) {
        choosingLanguage = true;
        lastScore = 0;
        charsImage = loadImage("/chars.png");
        bgCharsImage = loadImage("/bgchars.png");
        targetImage = loadImage("/target12.png");
        dartImage = loadImage("/oklar.png");
        blinkCounter = 0;
        resultImage = loadImage("/zkazan1.png");
        spark1Frame = 0;
        spark2Frame = 0;
        spark1Active = true;
        spark1Intro = true;
        rulesImage = loadImage("/kurallar.png");
        frameImage = loadImage("/cerceve2.png");
        spark1X = 0;
        spark1Y = 0;
        spark2X = 0;
        spark2Y = 0;
        explosionImage = loadImage("/patlama4.png");
        throwFrame = 0;
        sliderTick = 0;
        sliderStep = 1;
        sliderX = 100;
        arrowFrame = 0;
        arrowFrameDown = false;
        menuSlideIn = true;
        menuSlideSteps = 0;
        sideBarImage = loadImage("/imgbar2.png");
        inDifficultyMenu = false;
        inGameTypeMenu = false;
        arrowImage = loadImage("/parlama.png");
        aimX = 0;
        aimY = 0;
        targetHighlight = loadImage("/hedefok.png");
        targetHighlightAlt = loadImage("/hedefok1.png");
        panelFrameImage = loadImage("/cerceve.png");
        player1Turn = true;
        dialogTimer = 0;
        dialogImage = loadImage("/dialogbox.png");
        selectedIndex = 0;
        scrollOffset = -10;
        menuCursorImage = loadImage("/menudart.png");
        pauseMenuImage = loadImage("/icmenu.png");
        menuBottomY = 376;
        hitFlashTimer = -1;
        hitFlash = false;
        roundOver = false;
        barImage = loadImage("/imgbar.png");
        soundIndex = 1;
        screenImage = loadImage("/ekranlar.png");
        settingsCache = new Hashtable();
        logoImage = null;
        splashTimer = 0;
        setFullScreenMode(true);
        targetOne = new Target(true);
        targetTwo = new Target(false);
        playerOne = new PlayerState((byte) 0);
        playerTwo = new PlayerState((byte) 1);
        currentPlayer = playerOne;
        this.midlet = midlet;
        keyHeld = false;
        swingDirection = 1;
        gameState = 13;
        topLeftAnchor = 20;
        centerAnchor = 3;
        menuIndex = 0;
        soundLevelNames = new String[4];
        aboutLines = new String[5];
        rulesLines = new String[14];
        initSprites();
        mainMenuItems = new Vector();
        mainMenuItems.addElement("ENGLISH");
        mainMenuItems.addElement("T\u00dcRK\u00c7E");
        difficultyItems = new Vector();
        gameMenuItems = new Vector();
        playerSelectLabels = new Vector();
        gameTypeItems = new Vector();
        characterBios = new Vector();
        try {
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/back.png");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        screenHeight = 320;
        screenWidth = 240;
        playerIconSprite = new Sprite(screenImage, 120, 96);
        resultSprite = new Sprite(resultImage, 90, 90);
        spark1Sprite = new Sprite(explosionImage, 120, 120);
        spark2Sprite = new Sprite(explosionImage, 120, 120);
        dartSprite = new Sprite(dartImage, 19, 56);
        arrowSprite = new Sprite(arrowImage, 80, 9);
        String soundSetting;
        if ((soundSetting = readSetting("sound")) != "") {
            soundIndex = Integer.parseInt(soundSetting);
        }
        textPainter = new TextPainter();
        textPainter.init();
    }

    private void initSprites() {
        characterSprite = new Sprite(charsImage, 60, 66);
    }

    private void drawWinScreen(Graphics g) {
        Random r = new Random();
        if (spark1Frame == 0) {
            spark1X = Math.abs(r.nextInt() % 146);
            spark1Y = Math.abs(r.nextInt() % 146);
        }
        if (spark2Frame == 0) {
            spark2X = Math.abs(r.nextInt() % 146);
            spark2Y = Math.abs(r.nextInt() % 146);
        }
        g.drawImage(rulesImage, 0, 0, topLeftAnchor);
        g.drawImage(frameImage, screenWidth / 2 - 50, 10, topLeftAnchor);
        resultSprite.setFrame(currentPlayer.characterIndex);
        resultSprite.setPosition(screenWidth / 2 - 45, 15);
        resultSprite.paint(g);
        if (blinkCounter++ % 10 < 5) {
            textPainter.drawString(g, currentPlayer.name + winSuffix, screenWidth / 2, screenHeight - 20, centerAnchor);
        }
        spark1Sprite.setFrame(spark1Frame);
        spark1Sprite.setPosition(spark1X, spark1Y);
        spark1Sprite.paint(g);
        if (spark1Frame < 3 && spark1Intro) {
            ++spark1Frame;
            spark1Intro = false;
            return;
        }
        spark2Sprite.setFrame(spark2Frame);
        spark2Sprite.setPosition(spark2X, spark2Y);
        spark2Sprite.paint(g);
        if (spark1Active) {
            ++spark1Frame;
            if (spark1Frame == 6) {
                String fileName = String.valueOf(Math.abs(r.nextInt() % 4) + 2);
                explosionImage = loadImage("/patlama" + fileName + ".png");
                spark1Sprite = new Sprite(explosionImage, 120, 120);
                spark1Frame = 0;
                spark1X = Math.abs(r.nextInt() % 146);
                spark1Y = Math.abs(r.nextInt() % 146);
            }
        } else {
            ++spark2Frame;
            if (spark2Frame == 6) {
                String fileName = String.valueOf(Math.abs(r.nextInt() % 4) + 2);
                spark2Frame = 0;
                explosionImage = loadImage("/patlama" + fileName + ".png");
                spark2Sprite = new Sprite(explosionImage, 120, 120);
                spark2X = Math.abs(r.nextInt() % 146);
                spark2Y = Math.abs(r.nextInt() % 146);
            }
        }
        spark1Active = !spark1Active;
    }

    public final void paint(Graphics g) {
        if (hitFlash && gameState != 7) {
            drawResultBanner(g);
            return;
        }
        switch (gameState) {
            case 2: {
                drawBoard(g);
                return;
            }
            case 4: {
                drawThrow(g);
                return;
            }
            case 5: {
                drawMainMenu(g);
                return;
            }
            case 7: {
                drawPauseMenu(g);
                return;
            }
            case 8: {
                drawAimScreen(g);
                return;
            }
            case 9: {
                drawAboutScreen(g);
                return;
            }
            case 10: {
                drawWinScreen(g);
                return;
            }
            case 11: {
                drawCharacterSelect(g);
                return;
            }
            case 13: {
                drawSplash(g);
                return;
            }
            case 12: {
                drawRulesScreen(g);
            }
            default:
        }
    }

    private void drawAboutScreen(Graphics g) {
        g.drawImage(rulesImage, 0, 0, topLeftAnchor);
        updateLineMetrics();
        drawTextPage(g, aboutLines);
        String ok = languageIndex == 0 ? "OK" : "Tamam";
        textPainter.drawString(g, ok, screenWidth - 20, screenHeight - 10, centerAnchor);
    }

    private void drawRulesScreen(Graphics g) {
        g.drawImage(rulesImage, 0, 0, topLeftAnchor);
        updateLineMetrics();
        drawTextPage(g, rulesLines);
        String ok = languageIndex == 0 ? "OK" : "Tamam";
        textPainter.drawString(g, ok, screenWidth - 20, screenHeight - 10, centerAnchor);
    }

    private void drawAimScreen(Graphics g) {
        drawBoard(g);
        if (sliderTick % 3 == 0) {
            sliderX += sliderStep;
        }
        if (++sliderTick > 40) {
            sliderStep = -sliderStep;
            sliderTick = 0;
        }
        if (swingDirection == 1) {
            aimX += aimStepX;
            if (aimX >= 180 || aimX <= 0) {
                aimStepX = -aimStepX;
            }
        } else {
            g.drawImage(sideBarImage, 208, 104, topLeftAnchor);
            drawSecondTarget(g);
            aimY += aimStepY;
            if (aimY >= 180 || aimY <= 0) {
                aimStepY = -aimStepY;
            }
        }
        g.drawImage(barImage, 0, screenHeight - 32, topLeftAnchor);
        drawFirstTarget(g);
        dartSprite.setFrame(0);
        dartSprite.setPosition(sliderX, screenHeight - 20);
        dartSprite.paint(g);
    }

    private void drawMainMenu(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, topLeftAnchor);
        String backLabel = languageIndex == 0 ? "BACK" : "GER\u0130";
        Vector activeMenu;
        if (inGameTypeMenu) {
            activeMenu = gameTypeItems;
            textPainter.drawString(g, backLabel, screenWidth - 30, screenHeight - 15, topLeftAnchor);
        } else if (inDifficultyMenu) {
            activeMenu = difficultyItems;
            textPainter.drawString(g, backLabel, screenWidth - 30, screenHeight - 15, topLeftAnchor);
        } else {
            activeMenu = mainMenuItems;
        }
        if (choosingLanguage || inGameTypeMenu || inDifficultyMenu) {
            arrowSprite.setFrame(arrowFrame);
            arrowSprite.setPosition(2, 160 + menuIndex * 25 + 4);
        } else {
            arrowSprite.setFrame(arrowFrame);
            arrowSprite.setPosition(2, 143 + menuIndex * 25 + 4);
        }
        arrowSprite.paint(g);
        if (arrowFrameDown) {
            --arrowFrame;
            if (arrowFrame <= 0) {
                arrowFrameDown = false;
            }
        } else {
            ++arrowFrame;
            if (arrowFrame >= 4) {
                arrowFrameDown = true;
            }
        }
        g.setColor(255, 255, 255);
        if (choosingLanguage || inGameTypeMenu) {
            textPainter.drawString(g, activeMenu.elementAt(0).toString(), 10, 160, topLeftAnchor);
            textPainter.drawString(g, activeMenu.elementAt(1).toString(), 10, 185, topLeftAnchor);
            return;
        }
        String label;
        int i;
        if (inDifficultyMenu) {
            for (i = 0; i < activeMenu.size(); ++i) {
                label = i == 5 ? activeMenu.elementAt(i).toString() + soundLevelNames[soundIndex % 4] : activeMenu.elementAt(i).toString();
                textPainter.drawString(g, label, 10, 160 + i * 25, topLeftAnchor);
            }
            return;
        }
        for (i = 0; i < activeMenu.size(); ++i) {
            label = i == 5 ? activeMenu.elementAt(i).toString() + soundLevelNames[soundIndex % 4] : activeMenu.elementAt(i).toString();
            textPainter.drawString(g, label, 10, 143 + i * 25, topLeftAnchor);
        }
    }

    private static Image loadImage(String fileName) {
        Image img;
        try {
            img = Image.createImage(fileName);
        } catch (Exception ex) {
            System.err.println("fileName=" + fileName + ", y\u00fcklenemedi.");
            ex.printStackTrace();
            return null;
        }
        System.gc();
        return img;
    }

    private static int consumePressedKeys() {
        int keys = pendingKeys | pressedKeys;
        pendingKeys = 0;
        return keys;
    }

    private static void clearKeys() {
        pressedKeys = 0;
        pendingKeys = 0;
    }

    private void drawTextPage(Graphics g, String[] lines) {
        pageCount = lines.length / linesPerPage;
        if (lines.length % linesPerPage == 0) {
            --pageCount;
        }
        int lineCount;
        if (pageIndex == pageCount) {
            lineCount = lines.length - pageIndex * linesPerPage;
            if (pageIndex == 0) {
                lineCount = lines.length < linesPerPage ? lines.length : linesPerPage;
            }
        } else {
            lineCount = linesPerPage;
        }
        g.setColor(0xFFFFFF);
        for (int row = pageIndex * linesPerPage; row < pageIndex * linesPerPage + lineCount; ++row) {
            textPainter.drawString(g, lines[row], screenWidth / 2, 20 + (row - pageIndex * linesPerPage) * lineHeight, 17);
            textPainter.drawString(g, "" + pageIndex + "/" + pageCount, screenWidth / 2, screenHeight - 20, topLeftAnchor);
        }
    }

    private void updateLineMetrics() {
        lineHeight = textPainter.fontHeight;
        linesPerPage = (screenHeight - 40) / lineHeight;
        System.gc();
    }

    private void handleSelectionInput(int input) {
        dialogTimer = 100;
        if ((input & 64) != 0) {
            ++selectedIndex;
            if (selectedIndex == 4) {
                selectedIndex = 0;
            }
        } else if ((input & 2) != 0) {
            --selectedIndex;
            if (selectedIndex == -1) {
                selectedIndex = 3;
            }
        } else if ((input & 256) != 0 || (input & 512) != 0) {
            switch (playMode) {
                case 0: {
                    playerOneChoice = (byte) selectedIndex;
                    playerTwoChoice = (byte) randomOpponentIndex();
                    gameState = 8;
                    break;
                }
                case 1: {
                    if (player1Turn) {
                        playerOneChoice = (byte) selectedIndex;
                        player1Turn = false;
                        dialogTimer = 0;
                    } else {
                        playerTwoChoice = (byte) selectedIndex;
                        player1Turn = true;
                        gameState = 8;
                    }
                }
            }
            playerOne.characterIndex = playerOneChoice;
            playerTwo.characterIndex = playerTwoChoice;
            playerOne.name = playerNames[playerOneChoice];
            playerTwo.name = playerNames[playerTwoChoice];
        }
    }

    private static int abs(int n) {
        if (n < 0) {
            return -n;
        }
        return n;
    }

    private int randomOpponentIndex() {
        Random r = new Random();
        while (true) {
            int candidate = abs(r.nextInt()) % 4;
            if (candidate != selectedIndex) {
                return candidate;
            }
        }
    }

    private void drawCharacterSelect(Graphics g) {
        ++dialogTimer;
        scrollOffset += 3;
        int textX = characterSprite.getWidth() + 20;
        fillBackground(g);
        g.drawImage(bgCharsImage, 0, 0, topLeftAnchor);
        for (int slot = 0; slot < 13; slot += 4) {
            if (slot / 4 == selectedIndex) {
                if (selectedIndex != lastSelectedIndex) {
                    scrollOffset = -10;
                }
                characterSprite.setFrame(slot + 2);
                if (scrollOffset >= 0) {
                    if (scrollOffset / 4 + 22 < characterBios.elementAt(slot / 4).toString().length()) {
                        int visibleChars = 22;
                        int textWidth = textPainter.stringWidth(characterBios.elementAt(slot / 4).toString().substring(scrollOffset / 4, scrollOffset / 4 + 22));
                        if (textWidth >= 100) {
                            visibleChars = 21;
                        } else if (textWidth <= 95) {
                            visibleChars = 23;
                        }
                        textPainter.drawString(g, characterBios.elementAt(slot / 4).toString().substring(scrollOffset / 4, scrollOffset / 4 + visibleChars), textX, 30 + 82 * selectedIndex, topLeftAnchor);
                    } else if (scrollOffset / 4 >= characterBios.elementAt(slot / 4).toString().length()) {
                        scrollOffset = -10;
                    } else {
                        String bio = characterBios.elementAt(slot / 4).toString();
                        textPainter.drawString(g, bio.substring(scrollOffset / 4, bio.length()), textX, 30 + 82 * selectedIndex, topLeftAnchor);
                    }
                } else {
                    textPainter.drawString(g, characterBios.elementAt(slot / 4).toString().substring(0, 22), textX, 30 + 82 * selectedIndex, topLeftAnchor);
                }
                lastSelectedIndex = selectedIndex;
            } else {
                characterSprite.setFrame(slot);
                textPainter.drawString(g, playerNames[slot / 4], textX, 10 + 82 * (slot / 4), topLeftAnchor);
            }
            characterSprite.setPosition(4, 4 + slot * 82 / 4);
            characterSprite.paint(g);
        }
        g.drawImage(panelFrameImage, 1, 1 + 82 * selectedIndex, topLeftAnchor);
        textPainter.drawString(g, playerNames[selectedIndex], textX, 10 + 82 * selectedIndex, topLeftAnchor);
        if (dialogTimer < 40) {
            String prompt;
            if (player1Turn) {
                prompt = playerSelectLabels.elementAt(0).toString();
            } else {
                prompt = playerSelectLabels.elementAt(1).toString();
            }
            g.drawImage(dialogImage, screenWidth / 2 + 2, screenHeight / 2 + 2, centerAnchor);
            textPainter.drawString(g, prompt, screenWidth / 2 + 2, screenHeight / 2 + 2, centerAnchor);
        }
    }

    private static void fillBackground(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void drawSecondTarget(Graphics g) {
        g.drawImage(targetHighlightAlt, targetTwo.x - 10, targetTwo.y + aimY - 8, topLeftAnchor);
    }

    private void drawFirstTarget(Graphics g) {
        g.drawImage(targetHighlight, targetOne.x + aimX - 8, targetOne.y - 10, topLeftAnchor);
    }

    private void drawPauseMenu(Graphics g) {
        int menuX = screenWidth - pauseMenuImage.getWidth();
        drawMenuShade(g, menuX);
        g.drawImage(pauseMenuImage, menuX + 1, menuBottomY - (gameMenuItems.size() * 22 + menuSlideSteps * 12), topLeftAnchor);
        for (int i = 0; i < gameMenuItems.size(); ++i) {
            int itemY = 22 * i + menuBottomY - (gameMenuItems.size() * 22 + menuSlideSteps * 12);
            if (i == menuIndex) {
                g.drawImage(menuCursorImage, menuX + 15, itemY + 6, topLeftAnchor);
            }
            String label = gameMenuItems.elementAt(i).toString();
            if (i == 2) {
                label = label + ":" + soundLevelNames[soundIndex % 4];
            }
            textPainter.drawString(g, label, menuX + 52, itemY + 7, topLeftAnchor);
        }
        if (menuSlideIn) {
            ++menuSlideSteps;
            if (menuSlideSteps == 5) {
                menuSlideIn = false;
            }
        }
    }

    private void drawMenuShade(Graphics g, int menuX) {
        g.setColor(0);
        g.fillRect(menuX, menuBottomY - menuSlideSteps * 12, 130, menuSlideSteps * 12);
    }

    private void resetAim() {
        aimX = 0;
        aimY = 0;
        aimStepX = aimStepY = Math.abs(aimStepX);
        roundOver = false;
        hitFlashTimer = -1;
        System.gc();
    }

    private void drawThrow(Graphics g) {
        int targetY = 282 - aimY - 70;
        int originX = screenWidth / 2 - 20;
        int originY = screenHeight - 40;
        drawBoard(g);
        if (++throwFrame == 1) {
            lastScore = gameType == 0 ? Board.score301(aimX, aimY) : Board.scoreClassic(aimX, aimY);
            playMusic(lastScore == 0 ? 3 : 5, 0);
            currentPlayer.pose = 1;
        }
        dartSprite.setFrame(throwFrame + 1);
        int targetX = 25 + aimX - dartSprite.getWidth() / 2;
        int targetY2 = 282 - aimY - dartSprite.getHeight() + 20;
        if (throwFrame <= 4) {
            dartSprite.setPosition(originX - (originX - targetX) * throwFrame / 4, originY - (originY - targetY) * throwFrame / 4);
        } else if (throwFrame <= 7) {
            dartSprite.setPosition(targetX, targetY);
        } else if (throwFrame <= 9) {
            dartSprite.setPosition(targetX, targetY + (targetY2 - targetY) * (throwFrame - 7) / 2);
        } else {
            dartSprite.setPosition(targetX, targetY2);
        }
        dartSprite.paint(g);
        if (throwFrame == 12) {
            throwFrame = 0;
            if (gameType == 0) {
                currentPlayer.score -= lastScore;
                if (currentPlayer.score < 0) {
                    currentPlayer.score += lastScore;
                    drawDialog(g, notReachZeroMessage);
                }
                resetAim();
                ++currentPlayer.throwCount;
                drawResultBanner(g);
                if (currentPlayer.score == 0) {
                    roundOver = true;
                    hitFlash = true;
                    playMusic(2, 0);
                    return;
                }
            } else {
                currentPlayer.score += lastScore;
                resetAim();
                ++currentPlayer.throwCount;
                drawResultBanner(g);
                if (currentPlayer.score >= 101 || lastScore == 12) {
                    roundOver = true;
                    hitFlash = true;
                    playMusic(2, 0);
                    return;
                }
            }
            currentPlayer = currentPlayer == playerOne ? playerTwo : playerOne;
            opponent = currentPlayer == playerOne ? playerTwo : playerOne;
            if (gameType == 0) {
                if (currentPlayer.score < opponent.score) {
                    currentPlayer.pose = 2;
                    opponent.pose = 3;
                } else if (currentPlayer.score == opponent.score) {
                    currentPlayer.pose = 0;
                    opponent.pose = 0;
                } else {
                    currentPlayer.pose = 3;
                    opponent.pose = 2;
                }
            } else if (currentPlayer.score > opponent.score) {
                currentPlayer.pose = 2;
                opponent.pose = 3;
            } else if (currentPlayer.score == opponent.score) {
                currentPlayer.pose = 0;
                opponent.pose = 0;
            } else {
                currentPlayer.pose = 3;
                opponent.pose = 2;
            }
            if (playMode == 0 && currentPlayer == playerTwo || playMode == 2) {
                chooseDartTarget();
            } else {
                gameState = 8;
            }
            hitFlash = true;
        }
    }

    private void chooseDartTarget() {
        int spread = 10;
        int xBase1 = 75;
        int yBase1 = 118;
        int xBase2 = 118;
        int yBase2 = 118;
        int yBase3 = 118;
        int xBase3 = 85;
        if (gameType == 1) {
            spread += 5;
            xBase1 = 83;
            yBase1 = 83;
            xBase2 = 83;
            yBase2 = 83;
            yBase3 = 83;
            xBase3 = 83;
        }
        Random rand = new Random();
        if (currentPlayer.score <= 20 && gameType == 0) {
            int xBase = Board.checkoutX(currentPlayer.score);
            int yBase = Board.checkoutY(currentPlayer.score);
            aimX = Math.abs(rand.nextInt() % 35) + xBase;
            aimY = Math.abs(rand.nextInt() % 35) + yBase;
            return;
        }
        switch (Math.abs(rand.nextInt() % 3)) {
            case 0: {
                aimX = Math.abs(rand.nextInt() % spread) + xBase3;
                aimY = Math.abs(rand.nextInt() % spread) + yBase3;
                break;
            }
            case 1: {
                aimX = Math.abs(rand.nextInt() % spread) + xBase1;
                aimY = Math.abs(rand.nextInt() % spread) + yBase1;
                break;
            }
            case 2: {
                aimX = Math.abs(rand.nextInt() % spread) + xBase2;
                aimY = Math.abs(rand.nextInt() % spread) + yBase2;
            }
        }
        int threshold = aimStepX == 1 ? 3 : 1;
        if (Math.abs(rand.nextInt() % 8) <= threshold) {
            aimX = Math.abs(rand.nextInt() % 180);
            aimY = Math.abs(rand.nextInt() % 180);
        }
        if (rand.nextInt() % 9 == 0 && gameType == 0 || playerOne.score - playerTwo.score > 100) {
            aimX = 90;
            aimY = 133;
        }
    }

    private void drawDialog(Graphics g, String message) {
        g.drawImage(dialogImage, screenWidth / 2 - 5, screenHeight / 2, centerAnchor);
        textPainter.drawString(g, message, screenWidth / 2 - 5, screenHeight / 2, centerAnchor);
    }

    private void drawResultBanner(Graphics g) {
        if (hitFlashTimer < 70) {
            String label = languageIndex == 0 ? "HIT:" : "ISABET:";
            textPainter.drawString(g, label + lastScore, 115, 192, centerAnchor);
            return;
        }
        if (roundOver) {
            hitFlash = false;
            menuIndex = 0;
            gameState = 10;
            return;
        }
        drawBoard(g);
        String turnLabel = languageIndex == 0 ? "'S TURN" : "'\u0130N SIRASI";
        textPainter.drawString(g, currentPlayer.name + turnLabel, 115, 192, centerAnchor);
    }

    private void drawBoard(Graphics g) {
        if (bg2Image == null) {
            try {
                bg2Image = Image.createImage("/bg2.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        fillBackground(g);
        g.drawImage(bg2Image, 0, 0, topLeftAnchor);
        if (gameType == 1) {
            g.drawImage(targetImage, 25, 102, topLeftAnchor);
        }
        drawScorePanels(g);
    }

    private void drawScorePanels(Graphics g) {
        switch (playerOneChoice) {
            case 0: {
                playerIconSprite.setFrame(0);
                characterSprite.setFrame(0 + playerOne.pose);
                break;
            }
            case 1: {
                playerIconSprite.setFrame(2);
                characterSprite.setFrame(4 + playerOne.pose);
                break;
            }
            case 2: {
                playerIconSprite.setFrame(4);
                characterSprite.setFrame(8 + playerOne.pose);
                break;
            }
            case 3: {
                playerIconSprite.setFrame(6);
                characterSprite.setFrame(12 + playerOne.pose);
            }
        }
        playerIconSprite.setPosition(4, 4);
        playerIconSprite.paint(g);
        characterSprite.setPosition(6, 6);
        characterSprite.paint(g);
        switch (playerTwoChoice) {
            case 0: {
                playerIconSprite.setFrame(1);
                characterSprite.setFrame(0 + playerTwo.pose);
                break;
            }
            case 1: {
                playerIconSprite.setFrame(3);
                characterSprite.setFrame(4 + playerTwo.pose);
                break;
            }
            case 2: {
                playerIconSprite.setFrame(5);
                characterSprite.setFrame(8 + playerTwo.pose);
                break;
            }
            case 3: {
                playerIconSprite.setFrame(7);
                characterSprite.setFrame(12 + playerTwo.pose);
            }
        }
        playerIconSprite.setPosition(120, 4);
        playerIconSprite.paint(g);
        characterSprite.setPosition(screenWidth - characterSprite.getWidth(), 6);
        characterSprite.paint(g);
        g.setColor(255, 255, 255);
        String scoreLabel = languageIndex == 0 ? "PNTS:" : "PUAN:";
        textPainter.drawString(g, scoreLabel, playerOne.labelX, playerOne.labelY + 2, topLeftAnchor);
        textPainter.drawString(g, String.valueOf(playerOne.score), playerOne.labelX + 10, playerOne.labelY + 15, topLeftAnchor);
        textPainter.drawString(g, playerOne.name, playerOne.nameX, playerOne.nameY, centerAnchor);
        textPainter.drawString(g, scoreLabel, playerTwo.labelX, playerTwo.labelY + 2, topLeftAnchor);
        textPainter.drawString(g, String.valueOf(playerTwo.score), playerTwo.labelX + 10, playerTwo.labelY + 15, topLeftAnchor);
        textPainter.drawString(g, playerTwo.name, playerTwo.nameX, playerTwo.nameY, centerAnchor);
    }

    // Key codes 6 and 7 (either sign) get their own bits; other keys map to their game action bit.
    private int gameActionToMask(int keyCode) {
        int flag;
        if (abs(keyCode) == 6) {
            flag = 512;
        } else if (abs(keyCode) == 7) {
            flag = 1024;
        } else if (keyCode == 0) {
            flag = 2048;
        } else if (keyCode == 0) {
            flag = 4096;
        } else {
            flag = 1 << getGameAction(keyCode);
        }
        return flag;
    }

    public final void keyPressed(int keyCode) {
        if (gameState == 13) {
            return;
        }
        pressedKeys |= gameActionToMask(keyCode);
        pendingKeys = pressedKeys;
        int input = consumePressedKeys();
        clearKeys();
        if (gameState == 13) {
            return;
        }
        if (gameState == 5 || gameState == 7) {
            handleMenuKey(input);
            return;
        }
        if (gameState == 11) {
            handleSelectionInput(input);
            return;
        }
        if (gameState == 9 || gameState == 12) {
            handleScrollKey(input);
            return;
        }
        if (input != 0) {
            if ((input & 256) != 0 && gameState != 10) {
                if (gameState == 4 || hitFlash) {
                    return;
                }
                if (swingDirection == 1) {
                    swingDirection = 0;
                    gameState = 8;
                } else if (swingDirection == 0) {
                    swingDirection = 1;
                    aimY = 180 - aimY;
                    gameState = 4;
                }
                keyHeld = true;
            }
            if ((input & 1024) != 0) {
                savedState = gameState;
                gameState = 7;
                playMusic(1, 0);
                menuSlideIn = true;
                menuSlideSteps = 0;
            }
        }
    }

    private void handleScrollKey(int input) {
        if (input != 0) {
            if ((input & 2) != 0 || (input & 4) != 0) {
                --pageIndex;
                if (pageIndex < 0) {
                    pageIndex = 0;
                }
            } else if ((input & 64) != 0 || (input & 32) != 0) {
                ++pageIndex;
                if (pageIndex > pageCount) {
                    pageIndex = pageCount;
                }
            } else if ((input & 256) != 0 || (input & 1024) != 0) {
                pageIndex = 0;
                gameState = 5;
                playMusic(0, 0);
            }
        }
    }

    private void handleMenuKey(int input) {
        if (input == 0) {
            return;
        } else {
            Vector activeMenu;
            if (gameState == 5) {
                if (inDifficultyMenu) {
                    activeMenu = difficultyItems;
                } else if (inGameTypeMenu) {
                    activeMenu = gameTypeItems;
                } else {
                    activeMenu = mainMenuItems;
                }
            } else {
                activeMenu = gameMenuItems;
            }
            if ((input & 2) != 0) {
                menuIndex = menuIndex == 0 ? (byte) (activeMenu.size() - 1) : (byte) (menuIndex - 1);
            } else if ((input & 64) != 0) {
                menuIndex = menuIndex >= activeMenu.size() - 1 ? (byte) 0 : (byte) (menuIndex + 1);
            }
        }
        if ((input & 1024) != 0) {
            if (inDifficultyMenu) {
                inGameTypeMenu = true;
                inDifficultyMenu = false;
            } else if (inGameTypeMenu) {
                inGameTypeMenu = false;
            }
        }
        if ((input & 256) != 0 || (input & 512) != 0) {
            if (choosingLanguage) {
                choosingLanguage = false;
                languageIndex = menuIndex == 1 ? (byte) 1 : (byte) 0;
                loadLanguageStrings();
                playMusic(0, 0);
                return;
            }
            if (gameState == 5) {
                if (inDifficultyMenu) {
                    inDifficultyMenu = false;
                    switch (menuIndex) {
                        case 0: {
                            aimStepY = aimStepX = 3;
                            break;
                        }
                        case 1: {
                            aimStepY = aimStepX = 4;
                            break;
                        }
                        case 2: {
                            aimStepY = aimStepX = 5;
                        }
                    }
                    gameState = 11;
                    menuIndex = 0;
                    dialogTimer = 0;
                    return;
                }
                if (inGameTypeMenu) {
                    inGameTypeMenu = false;
                    gameType = menuIndex;
                    playerOne.reset(gameType);
                    playerTwo.reset(gameType);
                    if (playMode == 2) {
                        chooseDartTarget();
                        gameState = 4;
                    } else {
                        inDifficultyMenu = true;
                    }
                    return;
                }
                switch (menuIndex) {
                    case 0: {
                        menuIndex = 0;
                        inGameTypeMenu = true;
                        playMode = 0;
                        playMusic(0, 1);
                        return;
                    }
                    case 1: {
                        menuIndex = 0;
                        inGameTypeMenu = true;
                        playMode = 1;
                        resetAim();
                        playMusic(0, 1);
                        return;
                    }
                    case 2: {
                        menuIndex = 0;
                        inGameTypeMenu = true;
                        selectedIndex = -1;
                        playerOneChoice = (byte) randomOpponentIndex();
                        selectedIndex = playerOneChoice;
                        playerTwoChoice = (byte) randomOpponentIndex();
                        playMode = 2;
                        playerOne.name = playerNames[playerOneChoice];
                        playerTwo.name = playerNames[playerTwoChoice];
                        playerOne.characterIndex = playerOneChoice;
                        playerTwo.characterIndex = playerTwoChoice;
                        playMusic(0, 1);
                        return;
                    }
                    case 3: {
                        gameState = 9;
                        return;
                    }
                    case 4: {
                        gameState = 12;
                        return;
                    }
                    case 5: {
                        ++soundIndex;
                        playMusic(0, soundIndex % 4 == 0 ? 1 : 0);
                        writeSetting("sound", String.valueOf(soundIndex % 4));
                        return;
                    }
                    case 6: {
                        quitGame();
                    }
                }
                return;
            }
            if (gameState == 7) {
                switch (menuIndex) {
                    case 0: {
                        menuIndex = 0;
                        gameState = savedState;
                        return;
                    }
                    case 1: {
                        menuIndex = 0;
                        resetAim();
                        selectedIndex = 0;
                        currentPlayer = playerOne;
                        playerOne.reset(gameType);
                        playerTwo.reset(gameType);
                        throwFrame = 0;
                        gameState = 5;
                        playMusic(0, 0);
                        hitFlash = false;
                        return;
                    }
                    case 2: {
                        ++soundIndex;
                        playMusic(1, soundIndex % 4 == 0 ? 1 : 0);
                        writeSetting("sound", String.valueOf(soundIndex % 4));
                        return;
                    }
                    case 3: {
                        quitGame();
                    }
                }
            }
        }
    }

    private void quitGame() {
        writeSetting("sound", String.valueOf(soundIndex % 4));
        try {
            midlet.notifyDestroyed();
            midlet.destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }

    private void loadLanguageStrings() {
        mainMenuItems.removeAllElements();
        gameMenuItems.removeAllElements();
        switch (languageIndex) {
            case 0: {
                mainMenuItems.addElement("SINGLE PLAYER");
                mainMenuItems.addElement("MULTIPLAYER");
                mainMenuItems.addElement("WATCH A GAME ");
                mainMenuItems.addElement("ABOUT");
                mainMenuItems.addElement("HELP");
                mainMenuItems.addElement("SOUND:");
                mainMenuItems.addElement("EXIT");
                difficultyItems.addElement("EASY");
                difficultyItems.addElement("NORMAL");
                difficultyItems.addElement("DIFFICULT");
                notReachZeroMessage = "MUST REACH 0 EXACTLY!";
                winSuffix = " WINS!";
                aboutLines[0] = "ABOUT";
                aboutLines[1] = "";
                aboutLines[2] = "ZENTRODart IS AN ";
                aboutLines[3] = "ZENTRO GAME";
                aboutLines[4] = "www.zentro.example";
                gameMenuItems.addElement("CONTINUE");
                gameMenuItems.addElement("MAIN MENU");
                gameMenuItems.addElement("SOUND");
                gameMenuItems.addElement("EXIT");
                playerSelectLabels.addElement("SELECT PLAYER1");
                playerSelectLabels.addElement("SELECT PLAYER2");
                rulesLines[0] = " 301 DART ";
                rulesLines[1] = "";
                rulesLines[2] = "PLAYER STARTS WITH 301 POINTS";
                rulesLines[3] = "EACH THROW REDUCES THE SCORE";
                rulesLines[4] = "THE TARGET IS TO REACH ZERO,";
                rulesLines[5] = " BUT EXCEEDING ZERO IS A BUST";
                rulesLines[6] = " SCORE IS NOT REDUCED";
                rulesLines[7] = "";
                rulesLines[8] = " CLASSIC DART ";
                rulesLines[9] = "";
                rulesLines[10] = "PLAYER STARTS WITH 0 POINT";
                rulesLines[11] = "EACH DART THROW INCREASES ";
                rulesLines[12] = "tHE SCORE. THE TARGET IS ";
                rulesLines[13] = "  TO REACH 101 OR TO HIT 12";
                soundLevelNames[0] = "OFF";
                soundLevelNames[1] = "LOW";
                soundLevelNames[2] = "MID";
                soundLevelNames[3] = "HIGH";
                gameTypeItems.addElement("301 DART");
                gameTypeItems.addElement("CLASSIC DART");
                playerNames = englishPlayerNames;
                characterBios.addElement("HE IS A RETIRED TV SHOWMAN. HE LIKES FISHING BUT CAN'T CATCH ANY FISH AND GETS FRUSTRATED. DARTS IS THE ONLY WAY HE CAN RELAX.");
                characterBios.addElement("HE IS A BUTCHER. HE LOVES PANCAKES AND HE'S ADDICTED TO COMPUTER GAMES.HE LIKES THE WHISTLING SOUND OF DARTS FLYING IN THE AIR.");
                characterBios.addElement("HE IS A TAXI DRIVER. HE'S A CHATTERBOX AND HE STOPS ONLY WHEN HE FOCUSES ON THE DART BOARD.");
                characterBios.addElement("SHE IS A HAIR STYLIST. SHE CAN USE A SCISSORS FOR NOT ONLY CUT HAIR BUT ALSO HIT THE DART BOARD EXCELLENT.");
                return;
            }
            case 1: {
                difficultyItems.addElement("KOLAY");
                difficultyItems.addElement("ORTA");
                difficultyItems.addElement("ZOR");
                mainMenuItems.addElement("TEK OYNA");
                mainMenuItems.addElement("KAR\u015eILIKLI  OYNA");
                mainMenuItems.addElement("MA\u00c7 \u0130ZLE");
                mainMenuItems.addElement("HAKKINDA");
                mainMenuItems.addElement("YARDIM");
                mainMenuItems.addElement("SES:");
                mainMenuItems.addElement("\u00c7IKI\u015e");
                gameMenuItems.addElement("DEVAM");
                gameMenuItems.addElement("ANA MEN\u00dc");
                gameMenuItems.addElement("SES ");
                gameMenuItems.addElement("\u00c7IKI\u015e");
                notReachZeroMessage = "PUAN 0'I GE\u00c7MEMEL\u0130!";
                winSuffix = " KAZANDI!";
                aboutLines[0] = "HAKKINDA";
                aboutLines[1] = "";
                aboutLines[2] = "ZENTRODart B\u0130R";
                aboutLines[3] = " ZENTRO OYUNUDUR ";
                aboutLines[4] = "www.zentro.example";
                playerSelectLabels.addElement("1.OYUNUCUYU SE\u00c7");
                playerSelectLabels.addElement("2.OYUNCUYU SE\u00c7");
                rulesLines[0] = "301 DART";
                rulesLines[1] = "";
                rulesLines[2] = "OYUNA 301 PUANLA BA\u015eLANILIR";
                rulesLines[3] = "HER B\u0130R ATI\u015e PUANI D\u00dc\u015e\u00dcR\u00dcR";
                rulesLines[4] = "AMA\u00c7 SIFIRA ULA\u015eMAKTIR. ANCAK";
                rulesLines[5] = " SIFIRIN ALTINA D\u00dc\u015eMEK ISKA SAYILIR";
                rulesLines[6] = " PUANI ETK\u0130LEMEZ";
                rulesLines[7] = "";
                rulesLines[8] = "KLASIK DART";
                rulesLines[9] = "";
                rulesLines[10] = "OYUNA 0 PUANLA BA\u015eLANILIR";
                rulesLines[11] = "HER B\u0130R ATI\u015e PUANI ARTIRIR.";
                rulesLines[12] = "AMA\u00c7  101 PUANA  ULA\u015eMAK YA DA";
                rulesLines[13] = " 12'DEN VURMAKTIR.";
                soundLevelNames[0] = "KAPALI";
                soundLevelNames[1] = "D\u00dc\u015e\u00dcK";
                soundLevelNames[2] = "ORTA";
                soundLevelNames[3] = "Y\u00dcKSEK";
                gameTypeItems.addElement("301 DART");
                gameTypeItems.addElement("KLAS\u0130K DART ");
                playerNames = turkishPlayerNames;
                characterBios.addElement("KUAF\u00d6R  SA\u0130T,TRA\u015e YAPARKEN B\u0130LE B\u0130R EL\u0130NDE MAKAS B\u0130R EL\u0130NDE OK VARDIR.OYNARKEN DART TAHTASINA MAKAS SAPLANIRSA \u015eA\u015eIRMAYIN.");
                characterBios.addElement("DART OYNARKEN KEND\u0130NDEN GE\u00c7EN, YEN\u0130L\u0130NCE \u00c7OK KIZAN,YEN\u0130NCE DE YEND\u0130\u011e\u0130 K\u0130\u015e\u0130YLE SAATLERCE DALGA GE\u00c7EN \u0130LG\u0130N\u00c7 B\u0130R T\u0130P.");
                characterBios.addElement("KOVBOY MAH\u0130R,OKU ATARKEN KEND\u0130NE HAS ST\u0130L\u0130, A\u011eZINDA K\u00dcRDANI,ALTINDA KOT PANTOLONU, \u00c7\u0130ZMES\u0130 KOLAY DE\u011e\u0130LD\u0130R ONU EZMES\u0130.  ");
                characterBios.addElement("EV KIZI NERGIZ,\u00d6RG\u00dc \u00d6RERKEN  SIKILIP \u015e\u0130\u015eLER\u0130 DART TAHTASINA ATARKEN YETENE\u011e\u0130N\u0130 KE\u015eFETT\u0130.");
            }
        }
    }

    public final void keyReleased(int keyCode) {
        pressedKeys &= ~gameActionToMask(keyCode);
        int input = consumePressedKeys();
        clearKeys();
        if (keyHeld && (input & 256) != 0) {
            super.keyReleased(keyCode);
            keyHeld = false;
            return;
        }
    }

    public final void run() {
        while (gameThread != null) {
            updateHitFlash();
            long frameTime = System.currentTimeMillis();
            repaint();
            int delay = gameState == 8 || gameState == 4 && hitFlash || hitFlash ? 15 : 100;
            if (hitFlash && gameState == 7) {
                delay = 100;
            }
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - frameTime) < delay) {
                synchronized (this) {
                    try {
                        this.wait(delay - elapsed);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                Thread.yield();
            }
        }
    }

    private void updateHitFlash() {
        if (hitFlash) {
            ++hitFlashTimer;
            if (hitFlashTimer == 140) {
                hitFlash = false;
                hitFlashTimer = -1;
            }
        }
    }

    private String readSetting(String key) {
        RecordStore recordStore = null;
        ByteArrayInputStream memoryStream = null;
        DataInputStream dataStream = null;
        String result = null;
        if (settingsCache.containsKey(key)) {
            return settingsCache.get(key).toString();
        }
        result = "";
        try {
            recordStore = RecordStore.openRecordStore(key, false);
            byte[] data = recordStore.getRecord(1);
            memoryStream = new ByteArrayInputStream(data);
            dataStream = new DataInputStream(memoryStream);
            result = dataStream.readUTF();
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ex) {
                }
            }
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (IOException ex) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
            }
        }
        settingsCache.put(key, result);
        return result;
    }

    private void writeSetting(String key, String value) {
        boolean unchanged = false;
        RecordStore recordStore = null;
        ByteArrayOutputStream memoryStream = null;
        DataOutputStream dataStream = null;
        if (settingsCache.containsKey(key)) {
            String cached = settingsCache.get(key).toString();
            if (cached.equals(value)) {
                unchanged = true;
            }
        }
        settingsCache.put(key, value);
        if (unchanged) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore(key, true);
            memoryStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(memoryStream);
            dataStream.writeUTF(value);
            byte[] data = memoryStream.toByteArray();
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
        } catch (IOException ex) {
        } catch (RecordStoreException ex) {
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ex) {
                }
            }
            if (memoryStream != null) {
                try {
                    memoryStream.close();
                } catch (IOException ex) {
                }
            }
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException ex) {
                }
            }
        }
    }

    public final void startGame() {
        String checker = "";
        try {
            checker = midlet.getAppProperty("CCHECKER");
        } catch (Exception ex) {
        }
        if (checker == null) {
            checker = "";
        }
        try {
            if (!checker.equals("AKZERG")) {
                quitGame();
            }
        } catch (Exception ex) {
        }
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void stopGame() {
        gameThread = null;
    }

    private void playMusic(int clipId, int mode) {
        try {
            if (mode == 0) {
                if (soundIndex % 4 == 0) {
                    return;
                }
                if (currentMusic != clipId || musicPlayer == null) {
                    if (musicPlayer != null) {
                        musicPlayer.close();
                        musicPlayer = null;
                        volumeControl = null;
                        System.gc();
                    }
                    String resource = null;
                    if (clipId == 0) {
                        resource = "/background.mid";
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    } else if (clipId == 2) {
                        resource = "/kazandin.mid";
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    } else if (clipId == 5) {
                        resource = "/ikili.mid";
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    } else if (clipId == 1) {
                        resource = "/elden_cikti.mid";
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    } else if (clipId == 3) {
                        resource = "/iskala.mid";
                        musicPlayer = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
                    }
                    musicPlayer.realize();
                    musicPlayer.prefetch();
                    if (clipId == 0) {
                        musicPlayer.setLoopCount(-1);
                    }
                }
                musicPlayer.start();
                if (volumeControl == null) {
                    volumeControl = (VolumeControl) musicPlayer.getControl("VolumeControl");
                }
                volumeControl.setLevel(10 + soundIndex % 4 * (soundIndex % 4) * 10);
            } else if (mode == 1) {
                musicPlayer.stop();
            }
        } catch (Exception ex) {
        }
        currentMusic = clipId;
    }

    private void drawSplash(Graphics g) {
        g.setColor(0xF37421);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (logoImage == null) {
            logoImage = loadImage("/akiza.png");
        }
        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, centerAnchor);
        if (++splashTimer == 25) {
            gameState = 5;
            playMusic(0, 0);
            playMusic(0, 0);
            logoImage = null;
            System.gc();
        }
    }
}
