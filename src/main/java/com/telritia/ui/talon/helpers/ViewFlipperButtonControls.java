/*
 * Ties toggle buttons to the children of a ViewFlipper, so choosing a registered name flips to the
 * child at that button's registration position. setView blocks every button, checks only the
 * chosen one, steps the flipper to the matching child, then makes the other buttons clickable
 * again. setViewFlipper must be called before setView.
 */
package com.telritia.ui.talon.helpers;

import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class ViewFlipperButtonControls implements IViewFlipperButtonControls{

    private ViewFlipper flipper;
    private List<ToggleButton> buttons = new ArrayList<ToggleButton>();
    private Dictionary<String, Integer> nameIndexes = new Hashtable<String, Integer>();

    @Override
    public void setViewFlipper(ViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public void addButton(ToggleButton button, String viewFlipperIndexName) {
        int index = buttons.size();
        buttons.add(index, button);
        // Indexes follow the order of addButton calls, so the first button maps to child 0.
        // Reusing a name remaps it to the newer button.
        nameIndexes.put(viewFlipperIndexName, index);
    }

    @Override
    public boolean setView(String viewFlipperIndexName) {
        Integer newIndex = nameIndexes.get(viewFlipperIndexName);
        // An unknown name, or a flipper that is still flipping, leaves the buttons and the view
        // unchanged and returns false.
        if(newIndex == null || flipper.isFlipping()){
            return false;
        }
        disableAllButtons();
        setPressedState(newIndex);
        flipToCorrectView(newIndex);
        enableAllOtherButtons(newIndex);
        return true;
    }

    private void disableAllButtons(){
        for(ToggleButton button : buttons){
            button.setClickable(false);
        }
    }

    private void setPressedState(int index){
        for(int i = 0; i < buttons.size(); i++){
            buttons.get(i).setChecked(i == index);
        }
    }

    private void flipToCorrectView(Integer newIndex){
        int currentChild = flipper.getDisplayedChild();
        // Moves one child at a time; for example, going from child 3 to child 1 calls showPrevious
        // twice. Equal indexes do nothing.
        if(currentChild > newIndex){
            for(int i = 0; i < (currentChild - newIndex); i++){
                flipToPrevious();
            }
        }else if (currentChild < newIndex){
            for(int i = 0; i < (newIndex - currentChild); i++){
                flipToNext();
            }
        }
    }

    private void flipToPrevious(){
        while(flipper.isFlipping()){
            //busy wait;
        }
        flipper.showPrevious();
    }

    private void flipToNext(){
        while(flipper.isFlipping()){
            //busy wait;
        }
        flipper.showNext();
    }

    private void enableAllOtherButtons(int newIndex) {
        for(int i = 0; i < buttons.size(); i++){
            // The selected button stays unclickable, so only the other views can be chosen by
            // tapping.
            buttons.get(i).setClickable(i != newIndex);
        }
    }
}
