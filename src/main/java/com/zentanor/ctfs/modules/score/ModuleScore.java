/*
 * Builds the ranking page as a panel holding a single podium picture, loaded from the classpath
 * and shrunk to a fixed size. The module is listed in the left menu.
 */
package com.zentanor.ctfs.modules.score;

import com.zentanor.ctfs.modules.AbstractModule;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the score module, shows your ranking and badges.
 */
public class ModuleScore extends AbstractModule {

  public ModuleScore() {
    // Display
    priority = 800;
    name = "score";
    iconMenu = "score";
    textMenu = "Classement";
    description = "Votre classement et vos badges dans les CTFs de Brumevent";
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }

  @Override
  public JComponent printContentPage() {

    JPanel linkPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    linkPanel.setOpaque(false);
    // Replaces the FlowLayout passed to the constructor, so the label added below without a
    // constraint goes to the BorderLayout center.
    linkPanel.setLayout(new BorderLayout());
    linkPanel.setBackground(null);

    // requireNonNull turns a missing /img/podium.png into a NullPointerException here instead of
    // an empty icon.
    ImageIcon imageIcon = new ImageIcon(Objects.requireNonNull(getClass().getResource("/img/podium.png")));

    // Redimensionner l'image
    Image image = imageIcon.getImage();
    // Forces 210 by 80 pixels whatever the source proportions are.
    Image scaledImage = image.getScaledInstance(210, 80, Image.SCALE_SMOOTH);
    ImageIcon scaledImageIcon = new ImageIcon(scaledImage);

    JLabel logoLabel = new JLabel(scaledImageIcon);
    linkPanel.add(logoLabel);

    return linkPanel;
  }
}
