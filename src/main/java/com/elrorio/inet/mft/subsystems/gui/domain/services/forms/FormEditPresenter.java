/*
 * Coordinates the editing of one form. It copies the form's elements into a working list and fills
 * the dialog view, then answers the view's buttons by reordering, adding, editing or removing
 * elements. Adding, editing and removing go through three helper presenters that call back into
 * it. Every change is pushed back with view.setElements, and save builds a new Form from the
 * view's fields and the list. start must run before any other callback, and save or cancel clears
 * the state, so a later session needs a new start.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.clipboard.ClipboardMenuController;

import java.awt.Component;
import java.util.List;

public class FormEditPresenter implements FormEditView, ElementEditView, ElementListView, FormPresenterView {

   public static FormEditPresenter create(Component parent, ClipboardMenuController clipboardController) {
      DialogView view = new DialogView(parent, clipboardController);
      return new FormEditPresenter(view,
                                   new ElementDeleteConfirmer(view.getDialog()),
                                   FormElementPresenter.create(view.getDialog(), clipboardController),
                                   ElementEditorPresenter.create(view.getDialog(), clipboardController));
   }

   private final DialogView view;
   /**
    * Asks before a removal; confirmRemoval is given this presenter as its callback.
    */
   private final ElementDeleteConfirmer addPresenter;
   private final FormElementPresenter listPresenter;
   private final ElementEditorPresenter editPresenter;

   private FormListener listener;
   private DomainLists formContext;
   private Form form;
   private List<FormElement> elements;
   /**
    * Row recorded by editElement, so onElementEdited knows where to put the replacement.
    */
   private int selectedIndex;

   public FormEditPresenter(DialogView view, ElementDeleteConfirmer addPresenter, FormElementPresenter listPresenter, ElementEditorPresenter editPresenter) {
      Parameters.assertNotNull(view);
      this.view = view;

      Parameters.assertNotNull(addPresenter);
      this.addPresenter = addPresenter;

      Parameters.assertNotNull(listPresenter);
      this.listPresenter = listPresenter;

      Parameters.assertNotNull(editPresenter);
      this.editPresenter = editPresenter;
   }

   public void start(FormListener formListener, DomainLists domainLists, Form formToEdit) {
      Parameters.assertNotNull(formListener);
      listener = formListener;

      Parameters.assertNotNull(domainLists);
      formContext = domainLists;

      Parameters.assertNotNull(formToEdit);
      form = formToEdit;
      
      // Reordering, additions, edits and removals all go to this list. The form itself is read
      // again only in buildForm, for its name.
      elements = CollectionTools.list(form.getElements());

      loadForm();

      view.show(this);
   }

   // BASIC Presenter

   public void moveElementDown(DialogView source, int index) {
      // index must be below size minus one, or get(index + 1) throws. Example: [A, B, C] with
      // index 0 becomes [B, A, C].
      FormElement current = elements.get(index);
      FormElement next = elements.get(index + 1);
      elements.set(index, next);
      elements.set(index + 1, current);
      view.setElements(elements);
   }

   public void moveElementUp(DialogView source, int index) {
      // index must be at least 1, or get(index - 1) throws. Example: [A, B, C] with index 2
      // becomes [A, C, B].
      FormElement current = elements.get(index);
      FormElement prev = elements.get(index - 1);
      elements.set(index, prev);
      elements.set(index - 1, current);
      view.setElements(elements);
   }

   public void addElement(DialogView source) {
      listPresenter.start(this, elements);
   }

   public void editElement(DialogView source, FormElement element, int selectedRow) {
      // The row is stored before the editor starts, so the later callback writes to it. The list
      // must not change in between.
      selectedIndex = selectedRow;
      editPresenter.start(this, element);
   }

   public void removeElement(DialogView source, FormElement element, int selectedRow) {
      // selectedRow is not used here; the element is removed later, only on confirmation.
      addPresenter.confirmRemoval(this, element);
   }

   public void save(DialogView source) {
      view.close();
      Form result = buildForm();
      // State is cleared before the listener runs, so the listener gets only the built result. Any
      // further callback before a new start would find elements null.
      clearState();
      listener.onFormSaved(this, result);
   }

   public void cancel(DialogView source) {
      view.close();
      clearState();
      listener.onFormCancelled(this);
   }

   // CONFIRM Presenter
   
   public void removeElement(FormElement element) {
      // List.remove(Object) drops the first element equal to the argument, so among duplicates
      // only the first goes.
      elements.remove(element);
      view.setElements(elements);
   }
   
   public void cancel() {
      // NOP
   }
   
   // ELEMENT LIST Presenter
   
   public void onElementAdded(FormElementPresenter presenter, FormElement element) {
      elements.add(element);
      view.setElements(elements);
   }

   public void onListClosed(FormElementPresenter presenter) {
      // NOP
   }
   
   // ELEMENT EDIT Presenter
   
   public void onElementEdited(ElementEditorPresenter presenter, FormElement newElement) {
      // Replaces in place at the row saved by editElement, keeping the order of the other
      // elements.
      elements.set(selectedIndex, newElement);
      view.setElements(elements);
   }
   
   public void onEditClosed(ElementEditorPresenter presenter) {
      // NOP
   }
   

   private Form buildForm() {
      // The name comes from the original form, not from the view. The other values come from the
      // view's controls and from the working list, copied into a new array.
      return new Form(form.getName(), view.getNameText(), view.isOptionSelected(), view.isEnabledSelected(), view.getSelectedChoice(), elements.toArray(new FormElement[elements.size()]));
   }

   private void loadForm() {
      view.setChoices(formContext.getGroupNames());
      // The form's name is shown only as the dialog title, and the view's name text field is
      // filled from the form's description.
      view.setDialogTitle(form.getName());
      view.setNameText(form.getDescription());
      view.setEnabledSelected(form.isBatch());
      view.setOptionSelected(form.isEnabled());
      view.setSelectedChoice(form.getGroup());
      view.setElements(elements);
   }

   private void clearState() {
      formContext = null;
      form = null;
      elements = null;
   }
}
