# MySpinner (a subclass in another package) themes the dropdown popup: open the popup field and its types to subclasses
s/private SpinnerPopup mPopup;/protected SpinnerPopup mPopup;/
s/private interface SpinnerPopup/protected interface SpinnerPopup/
s/private class DropdownPopup/protected class DropdownPopup/
