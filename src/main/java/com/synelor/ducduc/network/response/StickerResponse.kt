package com.synelor.ducduc.network.response
