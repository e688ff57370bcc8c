package com.synelor.ducduc.ui.components.atoms
